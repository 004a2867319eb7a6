/*
 * Turns a hidden code entered in settings into a feature switch. An exact, case-sensitive match
 * against one of three constants enables telemetry, temperature overshoot or special temperatures
 * through AccountRepository, and MachineResetUseCase turns all three off again.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository

class HiddenCodeEnteredUseCase(
    val accountRepository: AccountRepository = MachineRepository.accountRepository
) {
    /**
     * A code that matches none of the three constants returns false and changes no account
     * setting.
     */
    operator fun invoke(password: String) = when (password) {
        TELEMETRY_PASSWORD -> accountRepository.setTelemetry(true)
        TEMPERATURE_OVERSHOOT_PASSWORD -> accountRepository.setTemperatureOvershoot(true)
        SPECIAL_TEMPS_PASSWORD -> accountRepository.setSpecialTemps(true)
        else -> false
    }

    companion object {
        const val TELEMETRY_PASSWORD = "USER_TAPPED"
        private const val TEMPERATURE_OVERSHOOT_PASSWORD = "46538"
        private const val SPECIAL_TEMPS_PASSWORD = "13054"
    }
}
