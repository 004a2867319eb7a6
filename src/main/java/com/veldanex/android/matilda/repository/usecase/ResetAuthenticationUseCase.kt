/*
 * Clears the stored username for one machine. The machine is found in the shared machine list by
 * its ID string when the use case is built.
 */
package com.veldanex.android.matilda.repository.usecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.MachineRepository

class ResetAuthenticationUseCase(
    val machineID: String,
    private val machineRepository: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID))
) {
    operator fun invoke() {
        machineRepository.deleteUsername()
    }
}
