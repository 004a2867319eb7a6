/*
 * Resets a machine and clears the account state tied to it. The reset status is saved to the
 * machine first. Then the three hidden features that HiddenCodeEnteredUseCase can enable are
 * turned off, and the stored password for this machine is deleted.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.OpenSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ResetStatus
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.repository.MachineSettingsRepository

class MachineResetUseCase(
    val machineId: String,
    private val settingsRepo: MachineSettingsRepository =
        MachineRepository.machineListRepository.getSettings(MachineID(machineId)),
    private val accountRepository: AccountRepository = MachineRepository.accountRepository
) {

    operator fun invoke(resetStatus: ResetStatus){
        // Only resetStatus is set, so every other field takes the OpenSettingsInfo constructor
        // defaults, not values read from the machine.
        settingsRepo.saveMachineOpenSettings(
            OpenSettingsInfo(resetStatus = resetStatus)
        )
        // These three flags are account-wide, so they are cleared even though the reset targets a
        // single machine.
        accountRepository.setSpecialTemps(false)
        accountRepository.setTelemetry(false)
        accountRepository.setTemperatureOvershoot(false)
        // The password is removed under the same MachineID that the settings repository was
        // obtained with.
        accountRepository.deleteMachinePassword(MachineID(machineId))
    }
}
