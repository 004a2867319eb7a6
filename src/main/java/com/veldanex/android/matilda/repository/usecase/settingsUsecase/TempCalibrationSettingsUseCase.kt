/*
 * Turns a machine's stored process calibration offset into a value in the account's temperature
 * unit, clamped to that unit's range, and writes edited values back. Two shared flows keep the
 * latest closed settings and temperature unit: get combines them into a TempCalibrationSettings,
 * and save reads one value of each. Construction calls readMachineClosedSettings before either
 * method can run.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.Temperature
import com.veldanex.android.matilda.repository.machineCommunicator.convertToDisplayUnitOffsetFloat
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

class TempCalibrationSettingsUseCase(
    machineId: String,
    private val settingsRepo: MachineSettingsRepository =
        MachineRepository.machineListRepository.getSettings(
            MachineID(machineId)
        ),
    accountRepo: AccountRepository = MachineRepository.accountRepository,
) {
    /**
     * Hosts the two shared flows below.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * A replay of 1 lets a later collector, such as the first() calls in save, get the last value
     * at once once one has arrived.
     */
    private val closedSettings = settingsRepo.machineClosedSettingsInfo.shareIn(scope, SharingStarted.WhileSubscribed(), 1)
    private val tempUnitFlow = accountRepo.temperatureUnit.shareIn(scope, SharingStarted.WhileSubscribed(), 1)

    init {
        settingsRepo.readMachineClosedSettings()
    }

    fun get(): Flow<TempCalibrationSettings> {
        return tempUnitFlow
            .combine(closedSettings) { unit, settings ->
                val range = when (unit) {
                    TemperatureUnit.Fahrenheit -> CALIBRATION_TEMP_RANGE_IN_F
                    TemperatureUnit.Celsius -> CALIBRATION_TEMP_RANGE_IN_C
                }
                // A stored offset that converts to 12.5 in Celsius is shown as 10.
                TempCalibrationSettings(
                    tempUnit = unit,
                    calibrationTemp = Temperature(settings.processCalibrationOffset)
                        .convertToDisplayUnitOffsetFloat(unit).coerceIn(range.first.toFloat(), range.second.toFloat()),
                    tempRange = range
                )
            }
    }

    suspend fun save(settings: TempCalibrationSettings) {
        // Suspends until closed settings have been emitted at least once.
        var currentInfo = closedSettings.first()
        // Uses the unit current at save time, not the unit that get emitted with.
        val offset = settings.calibrationTemp.convertToSaveValueOffset(tempUnitFlow.first())
        // Only the offset is replaced; every other closed setting is written back as it was read.
        currentInfo = currentInfo.copy(
            processCalibrationOffset = offset
        )
        settingsRepo.saveMachineClosedSettings(currentInfo)
    }
}
