/*
 * Exposes one machine's programMode flow unchanged, with the repository looked up from the shared
 * machine list by id when the instance is created.
 */
package com.veldanex.android.matilda.repository.usecase.cycleUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.repository.MachineRepository

import kotlinx.coroutines.flow.Flow

class GetCurrentCycleUseCase(
    private val machineID: String,
    private val machineRepo: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID))
) {
    operator fun invoke(): Flow<ProgramMode> = machineRepo.programMode
}
