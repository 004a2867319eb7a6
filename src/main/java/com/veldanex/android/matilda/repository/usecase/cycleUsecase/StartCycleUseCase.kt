/*
 * Starts a cycle of the chosen ProgramMode on one machine by forwarding to that machine's
 * repository.
 */
package com.veldanex.android.matilda.repository.usecase.cycleUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.repository.MachineRepository

class StartCycleUseCase(
    private val machineID: String,
    private val machineRepo: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID)),
) {
    /**
     * Wraps the id in a new MachineID on every call and returns whatever startCycle returns.
     */
    operator fun invoke(cycleType: ProgramMode) = machineRepo.startCycle(MachineID(machineID), cycleType)
}
