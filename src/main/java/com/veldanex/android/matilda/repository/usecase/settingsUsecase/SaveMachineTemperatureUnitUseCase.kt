package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.repository.TemperatureUnit

class SaveMachineTemperatureUnitUseCase(
    private val accountRepository: AccountRepository = MachineRepository.accountRepository
) {

    /**
     * Update the Temperature Unit preference in account repository.
     *
     * @param newUnit The new Temperature Unit preferred by the user
     *
     */
    operator fun invoke(newUnit: TemperatureUnit) {
        // Stores the enum ordinal, so reordering TemperatureUnit entries would change what saved
        // values mean.
        accountRepository.setTemperatureUnit(newUnit.ordinal)
    }

}
