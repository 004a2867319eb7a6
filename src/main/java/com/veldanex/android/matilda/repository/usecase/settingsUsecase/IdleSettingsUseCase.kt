/*
 * Reads a machine's open settings together with the account's temperature unit, and exposes the
 * idle temperature in that unit. It also writes an edited idle temperature back to the machine.
 * Construction requests a settings read, and two replaying shared flows cache the latest settings
 * and unit. get() combines those flows into IdleSettings for display. save() takes the cached
 * settings, replaces only the idle temperature, converts it back to the stored unit, and hands the
 * result to the repository.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.Temperature
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.OpenSettingsInfo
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

class IdleSettingsUseCase(
    val machineId: String,
    private val settingsRepo: MachineSettingsRepository = MachineRepository
        .machineListRepository.getSettings(MachineID(machineId)),
    accountRepo: AccountRepository = MachineRepository.accountRepository,
) {

    /**
     * This scope runs the upstream collectors behind both shareIn calls. With WhileSubscribed they
     * collect only while get() or save() has a subscriber, and the one-value replay cache is kept
     * between subscriptions.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    // Replays the last read settings to late subscribers
    private val openSettings: SharedFlow<OpenSettingsInfo> =
        settingsRepo.machineOpenSettingsInfo.shareIn(scope, SharingStarted.WhileSubscribed(), 1)

    /**
     * The unit is cached the same way so that save() converts with the latest unit without waiting
     * for a new emission.
     */
    private val tempUnitFlow: Flow<TemperatureUnit> =
        accountRepo.temperatureUnit.shareIn(scope, SharingStarted.WhileSubscribed(), 1)

    /**
     * Asks the repository to read the machine so that machineOpenSettingsInfo has a value for
     * get() and save() to pick up.
     */
    init {
        settingsRepo.readMachineOpenSettings()
    }

    /**
     * combine emits only after both flows have produced a value, then again whenever either
     * changes. The range always comes from the fixed Celsius constant, converted to the unit, and
     * never from the machine.
     */
    fun get(): Flow<IdleSettings> = combine(
        tempUnitFlow, openSettings
    ) { tempUnit, openSettingsInfo ->
        IdleSettings(
            tempUnit = tempUnit,
            idleTemp = Temperature(openSettingsInfo.idleTemperature).convertToDisplayUnit(tempUnit),
            tempRange = IDLE_TEMP_RANGE_IN_C.convertToDisplayRange(tempUnit)
        )
    }

    suspend fun save(settings: IdleSettings) {
        // Suspends until settings are available. Once a read has arrived, the replayed value
        // returns at once.
        val lastReadSettings: OpenSettingsInfo = openSettings.first()
        // Copying the last read settings keeps every other machine field unchanged, so only the
        // idle temperature is overwritten.
        val settingsToSave: OpenSettingsInfo = lastReadSettings.copy(
            idleTemperature = settings.idleTemp.convertToSaveValue(tempUnitFlow.first())
        )
        settingsRepo.saveMachineOpenSettings(settingsToSave)
    }
}
