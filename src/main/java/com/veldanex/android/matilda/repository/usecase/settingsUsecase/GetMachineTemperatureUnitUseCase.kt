/*
 * Passes the account's temperature unit StateFlow through unchanged. Callers can read the current
 * unit from value or collect later changes.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.repository.TemperatureUnit
import kotlinx.coroutines.flow.StateFlow

class GetMachineTemperatureUnitUseCase(
    private val accountRepository: AccountRepository = MachineRepository.accountRepository
) {
    operator fun invoke(): StateFlow<TemperatureUnit> = accountRepository.temperatureUnit
}
