/*
 * Stops the running cycle on one machine by forwarding to that machine's repository.
 */
package com.veldanex.android.matilda.repository.usecase.cycleUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.MachineRepository

class StopCycleUseCase(
    private val machineID: String,
    private val machineRepo: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID)),
) {
    /**
     * Passes the id again as a new MachineID.
     */
    operator fun invoke() = machineRepo.stopCycle(MachineID(machineID))
}
