/*
 * Builds display-ready FeedSettings from the machine's dwell settings and the account's
 * temperature unit, and writes edited values back. Construction starts a read of the dwell
 * settings. Both sources are shared with a replay of one, so get() and save() see the latest
 * values. get() recombines whenever either source emits. save() converts back and keeps every
 * other dwell field unchanged.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.Temperature
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.DwellSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.convertToDisplayRange
import com.veldanex.android.matilda.repository.machineCommunicator.convertToDisplayUnit
import com.veldanex.android.matilda.repository.machineCommunicator.convertToSaveValue
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.repository.MachineSettingsRepository
import com.veldanex.android.matilda.repository.repository.TemperatureUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.shareIn

class FeedSettingsUseCase(
    machineId: String,
    private val settingsRepo: MachineSettingsRepository = MachineRepository.machineListRepository.getSettings(
        MachineID(machineId)
    ),
    accountRepo: AccountRepository = MachineRepository.accountRepository
) {
    /**
     * Runs the shareIn coroutines. With WhileSubscribed, each upstream runs only while something
     * collects it, and the replay of one hands the last value to the next collector.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private val dwellSettings: SharedFlow<DwellSettingsInfo> =
        settingsRepo.machineDwellSettingsInfo.shareIn(scope, SharingStarted.WhileSubscribed(), 1)
    private val tempUnitFlow: Flow<TemperatureUnit> =
        accountRepo.temperatureUnit.shareIn(scope, SharingStarted.WhileSubscribed(), 1)
    /**
     * Read once at construction, so changing the special-temperature setting later does not change
     * the range this instance reports.
     */
    private val specialTempsEnabled = accountRepo.specialTemps

    init {
        settingsRepo.readMachineDwellSettings()
    }

    fun get(): Flow<FeedSettings> = combine(
        tempUnitFlow,
        dwellSettings
    ) { tempUnit, dwellSettings ->
        // With special temperatures enabled the upper limit is raised to the special temperature
        val tempRange = if (specialTempsEnabled) {
            // Only the upper bound is replaced. The lower bound stays at the Celsius minimum
            // before both are converted to the display unit.
            FEED_TEMP_RANGE_IN_C.copy(second = FEED_TEMP_SPECIAL_TEMP).convertToDisplayRange(
                tempUnit
            )
        } else FEED_TEMP_RANGE_IN_C.convertToDisplayRange(tempUnit)
        FeedSettings(
            tempUnit = tempUnit,
            feedTemp = Temperature(dwellSettings.feedTemperature).convertToDisplayUnit(tempUnit),
            feedTime = dwellSettings.feedDwellTime.toInt(),
            tempRange = tempRange
        )
    }

    suspend fun save(settings: FeedSettings) {
        // Suspends until dwell settings have arrived, so a save made before the init read
        // completes waits for that value.
        val dwellSettings = dwellSettings.first()
        val updatedSettings = dwellSettings.copy(
            feedDwellTime = settings.feedTime.toShort(),
            feedTemperature = settings.feedTemp.convertToSaveValue(tempUnitFlow.first())
        )
        settingsRepo.saveMachineDwellSettings(updatedSettings)
    }
}
