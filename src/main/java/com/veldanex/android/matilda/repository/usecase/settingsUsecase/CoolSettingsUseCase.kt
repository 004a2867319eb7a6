/*
 * Turns the machine's dwell settings and the account's temperature unit into CoolSettings, and
 * writes edited cool values back. Both sources are shared through one scope, so get() and save()
 * reuse the same upstream, and a settings read is requested at construction.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.Temperature
import com.veldanex.android.matilda.repository.machineCommunicator.convertToDisplayRange
import com.veldanex.android.matilda.repository.machineCommunicator.convertToDisplayUnit
import com.veldanex.android.matilda.repository.machineCommunicator.convertToSaveValue
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.repository.MachineSettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.shareIn

class CoolSettingsUseCase(
    machineId: String,
    private val settingsRepo: MachineSettingsRepository = MachineRepository.machineListRepository.getSettings(
        MachineID(machineId)
    ),
    accountRepo: AccountRepository = MachineRepository.accountRepository
) {
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * A replay of one lets save() take the latest settings with first() while get() is collected;
     * the upstream stops when nothing subscribes.
     */
    private val dwellSettings =
        settingsRepo.machineDwellSettingsInfo.shareIn(scope, SharingStarted.WhileSubscribed(), 1)
    private val tempUnitFlow =
        accountRepo.temperatureUnit.shareIn(scope, SharingStarted.WhileSubscribed(), 1)

    init {
        settingsRepo.readMachineDwellSettings()
    }

    /**
     * Emits only once both the unit and the settings have arrived, then again whenever either
     * changes, with the stored temperature converted to the display unit.
     */
    fun get(): Flow<CoolSettings> = combine(tempUnitFlow, dwellSettings) { tempUnit, settings ->
        CoolSettings(
            tempUnit,
            Temperature(settings.coolTemperature).convertToDisplayUnit(tempUnit),
            settings.coolDwellTime.toInt(),
            COOL_TIME_RANGE,
            COOL_TEMP_RANGE_IN_C.convertToDisplayRange(tempUnit)
        )
    }

    suspend fun save(settings: CoolSettings) {
        // Copies the current dwell settings so only cool time and temperature change; the
        // temperature is converted back with the unit current at save time.
        settingsRepo.saveMachineDwellSettings(dwellSettings.first().copy(
            coolDwellTime = settings.coolTime.toShort(),
            coolTemperature = settings.coolTemp.convertToSaveValue(tempUnitFlow.first())
        ))
    }

}
