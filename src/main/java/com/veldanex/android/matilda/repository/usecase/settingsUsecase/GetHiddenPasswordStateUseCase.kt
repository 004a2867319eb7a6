/*
 * Lists which hidden-password features the account has switched on, always in the order Overshoot,
 * SpecialTemps, Telemetry. The flags are read on every call, and an empty list means none is on.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository

class GetHiddenPasswordStateUseCase(
    private val accountRepository: AccountRepository = MachineRepository.accountRepository
) {
    operator fun invoke(): List<HiddenPasswordStates> = buildList {

        if (accountRepository.temperatureOvershoot) {
            add(HiddenPasswordStates.Overshoot)
        }

        if (accountRepository.specialTemps) {
            add(HiddenPasswordStates.SpecialTemps)
        }

        if (accountRepository.telemetry) {
            add(HiddenPasswordStates.Telemetry)
        }
    }
}
