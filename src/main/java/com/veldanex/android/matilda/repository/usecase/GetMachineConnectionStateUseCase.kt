/*
 * Gives the connection-state flow of one machine, found by id in the shared machine list when
 * built, and passes it on unchanged.
 */
package com.veldanex.android.matilda.repository.usecase

import com.veldanex.android.matilda.repository.machineCommunicator.ConnectionState
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.MachineRepository

import kotlinx.coroutines.flow.Flow

class GetMachineConnectionStateUseCase(
    val machineID: String,
    private val machineRepository: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID))
) {

    operator fun invoke(): Flow<ConnectionState> = machineRepository.connectionState
}
