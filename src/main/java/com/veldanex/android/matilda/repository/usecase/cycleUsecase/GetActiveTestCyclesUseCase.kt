/*
 * Turns the machine's test-control flow into ActiveTestCycles: each emission's active flags pass
 * straight through, and the first cycle whose requested flag differs from its active flag becomes
 * the isCycleStarting value.
 */
package com.veldanex.android.matilda.repository.usecase.cycleUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.MachineRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetActiveTestCyclesUseCase (
    private val machineID: String,
    private val machineRepo: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID))
) {
    operator fun invoke(): Flow<ActiveTestCycles> = machineRepo.getTestControl().map {
        ActiveTestCycles(
            it.waterTestActive,
            it.heatTestActive,
            it.motorTestActive,
            //a cycle is starting or stopping while its requested state differs from its active state
            when {
                // Checked heat, then motor, then water; if several differ, only the first is
                // reported. Example: heat requested true while inactive gives
                // CycleStartingState(Heat, true), meaning it is starting.
                it.heatTestRequested != it.heatTestActive ->
                    CycleStartingState(CycleType.Heat, it.heatTestRequested)
                it.motorTestRequested != it.motorTestActive ->
                    CycleStartingState(CycleType.Motor, it.motorTestRequested)
                it.waterTestRequested != it.waterTestActive ->
                    CycleStartingState(CycleType.Water, it.waterTestRequested)
                else -> null
            }
        )
    }
}
