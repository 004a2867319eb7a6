/*
 * Wraps one machine's generation, found by id at construction, in a flow.
 */
package com.veldanex.android.matilda.repository.usecase

import com.veldanex.android.matilda.repository.machineCommunicator.Generation
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.MachineRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class GetMachineGenerationUseCase(
    private val machineID: String,
    private val machineRepository: MachineRepository
    = MachineRepository.machineListRepository.getMachine(MachineID(machineID))
) {
    /**
     * Generation is read when invoke runs and emitted once, so later changes never reach this
     * flow.
     */
    operator fun invoke(): Flow<Generation> = flowOf(machineRepository.generation)
}
