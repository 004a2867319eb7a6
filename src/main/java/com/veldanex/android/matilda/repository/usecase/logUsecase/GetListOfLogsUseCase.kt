/*
 * Returns a flow of one machine's log records, taken from that machine's repository.
 */
package com.veldanex.android.matilda.repository.usecase.logUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.LogRecords
import com.veldanex.android.matilda.repository.repository.MachineRepository
import kotlinx.coroutines.flow.Flow

/**
 * By default the repository is looked up once, at construction, from the shared machine list by
 * machineID.
 */
class GetListOfLogsUseCase(
    val machineID: String,
    private val machineRepo: MachineRepository = MachineRepository.machineListRepository
        .getMachine(MachineID(machineID))
) {
    operator fun invoke(): Flow<LogRecords> = machineRepo.logRecords
}
