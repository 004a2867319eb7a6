/*
 * Presents a machine's temperature overshoot settings in the account's temperature unit and saves
 * edits back. Open settings, dwell settings and the unit are each shared with one replayed value,
 * so get() combines their latest values and save() rewrites the cached open settings.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.Temperature
import com.veldanex.android.matilda.repository.machineCommunicator.convertToDisplayUnitOffset
import com.veldanex.android.matilda.repository.machineCommunicator.convertToSaveValueOffset
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.repository.MachineSettingsRepository
import com.veldanex.android.matilda.repository.repository.TemperatureUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.shareIn

class TemperatureOvershootUseCase(
    machineId:String,
    private val settingsRepo: MachineSettingsRepository = MachineRepository.machineListRepository.getSettings(MachineID(machineId)),
    accountRepo: AccountRepository = MachineRepository.accountRepository
) {
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * WhileSubscribed collects upstream only while collectors exist, and the replay of one keeps
     * the last settings for save()'s first() call.
     */
    private val openSettings = settingsRepo.machineOpenSettingsInfo.shareIn(scope, SharingStarted.WhileSubscribed(), 1)
    private val dwellSettings = settingsRepo.machineDwellSettingsInfo.shareIn(scope, SharingStarted.WhileSubscribed(), 1)
    private val tempUnitFlow: Flow<TemperatureUnit> = accountRepo.temperatureUnit.shareIn(scope, SharingStarted.WhileSubscribed(), 1)

    /**
     * The read calls run once, at construction, not once per collector.
     */
    init {
        settingsRepo.readMachineOpenSettings()
        settingsRepo.readMachineDwellSettings()
    }

    fun get(): Flow<TempOvershootSettings> {
        // combine emits only after all three flows have emitted, then again on each change; the
        // overshoot temperature is converted as an offset into the display unit.
        return combine(tempUnitFlow, openSettings, dwellSettings){ tempUnit, openSettings, dwellSettings ->

            TempOvershootSettings(
                tempUnit,
                Temperature( openSettings.overshootTemp).convertToDisplayUnitOffset(tempUnit),
                openSettings.overshootTime.toInt(),
                0 to dwellSettings.feedDwellTime.toInt(),
                if (tempUnit == TemperatureUnit.Fahrenheit) OVERSHOOT_TEMP_RANGE_IN_F else OVERSHOOT_TEMP_RANGE
            )

        }
    }

    /**
     * Only overshootTime and overshootTemp change, and the other open-settings fields come from
     * the last replayed value. toShort keeps the low 16 bits, so times outside the Short range
     * wrap.
     */
    suspend fun save(settings: TempOvershootSettings){
        val openSettings = openSettings.first()
        settingsRepo.saveMachineOpenSettings(
            openSettings.copy(
                overshootTime = settings.overshootTime.toShort(),
                overshootTemp = settings.overshootTemp.convertToSaveValueOffset(tempUnitFlow.first())
            )
        )
    }
}
const val MAX_OVERSHOOT_TIME = 120
const val MIN_OVERSHOOT_TIME = 0
val OVERSHOOT_TEMP_RANGE = 0 to 30
/**
 * 30 × 1.8 = 54, giving 0 to 54 with no +32 shift, which matches the offset conversion used for
 * the overshoot temperature.
 */
val OVERSHOOT_TEMP_RANGE_IN_F = 0 to (30 * 1.8).toInt()
