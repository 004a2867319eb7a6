/*
 * Adjusts a machine's temperature calibration offset by keeping an editable local copy of the
 * settings in internalState and comparing it with the settings the use case streams from the
 * machine. Both are combined with the connection, saving and machine-type flows into one
 * CategoryViewState with a slider and revert/save buttons. Saving writes the local copy through
 * the use case, and the machine stream ends the Saving state once it reports identical settings.
 * After a failed save, the local copy is reset to the machine's values.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.composables.SliderValues
import com.veldanex.android.matilda.machine.settings.viewmodel.SavingState.NotSaving
import com.veldanex.android.matilda.machine.settings.viewmodel.SavingState.Saving
import com.veldanex.android.matilda.machine.settings.viewmodel.SavingState.SavingFailed
import com.veldanex.android.matilda.machine.toDisplayString
import com.veldanex.android.matilda.machine.toSymbolString
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.TempCalibrationSettings
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.TempCalibrationSettingsUseCase
import com.veldanex.android.matilda.theme.ButtonGreen
import com.veldanex.android.matilda.theme.ErrorRed
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class AdjustTempCalibrationViewModel(
    machineId: String,
    private val tempCalibrationSettingsUseCase: TempCalibrationSettingsUseCase = TempCalibrationSettingsUseCase(
        machineId
    )
) : AdjustSettingsViewModel(machineId) {

    /**
     * Each value passes through unchanged; the map only adds the check that ends a pending save.
     */
    private val machineTempSettings = tempCalibrationSettingsUseCase.get().map { newTempSettings ->
        Log.d("DevLog", "newTempSettings $newTempSettings")

        // The machine now reports what was saved, so saving is done
        if(newTempSettings == internalState.value && saving.value == Saving){
            saving.value = NotSaving
        }
        newTempSettings
    }

    /**
     * Holds default settings until init replaces them with the machine's first value; slider moves
     * and reverts write here.
     */
    internal val internalState = MutableStateFlow(
        TempCalibrationSettings()
    )

    override val viewState: Flow<CategoryViewState> = combine(
        isMachineConnected,
        internalState,
        saving,
        machineTempSettings,
        machineTypeRes
    ) { machineConnected, localSettings, saving, machineSettings, machineType ->
        if(saving == SavingFailed){
            // This pass still builds the view with the SavingFailed value, so the failure text
            // shows until a later pass sees the reset state.
            internalState.value = machineSettings
            this.saving.value = NotSaving
        }
        fun buildSliderValues(): List<SliderValues> {
            val rangeLabel = localSettings.tempUnit.toSymbolString()
            return listOf(
                SliderValues(
                    R.string.temperature_offset,

                    localSettings.calibrationTemp,
                    localSettings.tempUnit.toDisplayString(localSettings.calibrationTemp),
                    localSettings.tempRange,
                    Pair(
                        "${localSettings.tempRange.first.toInt()} $rangeLabel",
                        "${localSettings.tempRange.second.toInt()} $rangeLabel"
                    ),
                    false,
                    {
                        // Clamps to whole-number bounds, because toInt truncates toward zero: a
                        // range of (-5.7, 5.3) gives bounds (-5.0, 5.0), so a slider value of 5.2
                        // is stored as 5.0.
                        internalState.value = internalState.value.copy(
                            calibrationTemp = it.coerceIn(
                                localSettings.tempRange.first.toInt().toFloat(),
                                localSettings.tempRange.second.toInt().toFloat()
                            )
                        )
                    }
                )
            )
        }

        fun buildButtonValues(): List<ButtonType> {
            return listOf(
                ButtonType.ActionButton(
                    R.string.revert,
                    valueHasChanged(machineSettings) && machineConnected,
                    ErrorRed,
                    { revertButtonClicked() }
                ),
                ButtonType.ActionButton(
                    R.string.save,
                    valueHasChanged(machineSettings) && machineConnected,
                    ButtonGreen,
                    { saveClicked() }
                )
            )
        }
        CategoryViewState(
            machineConnected,
            saving == Saving,
            if(saving == SavingFailed) R.string.saving_failed else null,
            R.string.notice,
            R.string.temp_calibration_notice_text,
            buildSliderValues(),
            buildButtonValues(),
            machineType
        )
    }

    init {
        viewModelScope.launch {
            // first() suspends until the machine reports. The collect that follows keeps the
            // stream running, so the save-completion check works even when viewState has no
            // observer.
            internalState.value = machineTempSettings.first()
            machineTempSettings.collect()
        }
    }
    override fun saveClicked() {
        super.saveClicked()
        viewModelScope.launch {
            // Writes the local copy 200 ms after the base class has handled the click.
            delay(200)
            tempCalibrationSettingsUseCase.save(internalState.value)
        }
    }

    override fun revertButtonClicked() {
        viewModelScope.launch {
            // Discards local edits by reloading the machine's current settings.
            internalState.value = machineTempSettings.first()
        }
    }

    /**
     * Compares whole settings objects, so a difference in any field enables the buttons, not only
     * a change to calibrationTemp.
     */
    private fun valueHasChanged(machineSettings: TempCalibrationSettings)
    : Boolean =
        internalState.value != machineSettings
}
