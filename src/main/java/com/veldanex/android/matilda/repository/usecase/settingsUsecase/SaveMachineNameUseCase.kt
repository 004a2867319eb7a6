package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.MachineRepository

class SaveMachineNameUseCase(
    val machineID: String,
    private val machineRepo: MachineRepository =
        MachineRepository.machineListRepository.getMachine(MachineID(machineID))
) {
    /**
     * Update the machine name in repository.
     *
     * @param newName The new machine name
     *
     */
    operator fun invoke(newName: String) {
        // Uses the stored machineID, not whichever machine machineRepo was built for.
        machineRepo.updateMachineName(MachineID(machineID), newName)
    }
}
