/*
 * Lets the user edit a machine's temperature overshoot and its dwell time with two sliders, then
 * save or revert the edit. The machine's settings arrive through the use case's flow, and an
 * edited copy lives in internalState, which init seeds from the first machine value. viewState
 * combines the connection state, the edit, the saving state, the machine settings and the model
 * resource into one CategoryViewState. The slider callbacks write rounded, clamped values back
 * into internalState, and the save and revert actions either send the edit to the machine or
 * reload it from the machine.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import androidx.lifecycle.viewModelScope
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.composables.SliderValues
import com.veldanex.android.matilda.machine.toSymbolString
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.TempOvershootSettings
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.TemperatureOvershootUseCase
import com.veldanex.android.matilda.theme.ButtonGreen
import com.veldanex.android.matilda.theme.ErrorRed
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class AdjustOvershootViewModel(
    machineId: String,
    private val tempOvershootUseCase: TemperatureOvershootUseCase = TemperatureOvershootUseCase(
        machineId = machineId
    ),
) : AdjustSettingsViewModel(machineId) {
    /**
     * The map runs only while something collects it. Its lambda reads internalState when a value
     * flows, not at construction, so internalState being declared below this field does not
     * matter.
     */
    private val machineOvershootSettings = tempOvershootUseCase.get().map {
        // A machine value equal to the edit, arriving while saving, confirms that the save landed.
        if (it == internalState.value && saving.value == SavingState.Saving) saving.value = SavingState.NotSaving
        it
    }

    private val internalState =
        MutableStateFlow(TempOvershootSettings())

    override val viewState = combine(
        isMachineConnected,
        internalState,
        saving,
        machineOvershootSettings,
        machineTypeRes
    ) { isMachineConnected,
        overshootSettings,
        isSavingStates,
        machineOvershootSettings,
        modelRes ->

        // A failed save resets the edited values to the machine's current settings
        if (isSavingStates == SavingState.SavingFailed) {
            internalState.value = machineOvershootSettings
            // Writing internalState and saving here makes combine emit again. This pass still
            // shows saving_failed, but the next pass sees NotSaving and clears the message.
            saving.value = SavingState.NotSaving
        }

        val temperatureUnit = overshootSettings.tempUnit.toSymbolString()

        val isSaving = isSavingStates == SavingState.Saving

        val savingFailed = if (isSavingStates == SavingState.SavingFailed) {
            R.string.saving_failed

        } else {
            null
        }

        // Revert and Save are enabled only when the edit differs from the machine's settings and
        // the machine is connected.
        CategoryViewState(
            isMachineConnected,
            isSaving,
            savingFailed,
            R.string.warning,
            R.string.change_to_these_setting,
            listOf(
                SliderValues(
                    R.string.temperature_overshoot,
                    overshootSettings.overshootTemp.toFloat(),
                    "${overshootSettings.overshootTemp} $temperatureUnit",
                    overshootSettings.tempRange,
                    "${overshootSettings.tempRange.first.toInt()} $temperatureUnit" to "${overshootSettings.tempRange.second.toInt()} $temperatureUnit",
                    false,
                ) {
                    // The slider float is rounded and then clamped to the edit's tempRange. With a
                    // range of (0, 50), 42.6 becomes 43, and 57.2 becomes 57 and is then clamped
                    // to 50.
                    internalState.value =
                        internalState.value.copy(
                            overshootTemp =
                            it.roundToInt()
                                .coerceIn(
                                    overshootSettings.tempRange.first.toInt(),
                                    overshootSettings.tempRange.second.toInt(),
                                )
                        )
                },
                SliderValues(
                    R.string.temperature_overshoot_dwell,
                    overshootSettings.overshootTime.toFloat(),
                    "${overshootSettings.overshootTime} min",
                    overshootSettings.timeRange,
                    "${overshootSettings.timeRange.first.toInt()} min" to "${overshootSettings.timeRange.second.toInt()} min",
                    true,
                ) {
                    // Same rounding and clamping as the overshoot slider, using timeRange.
                    internalState.value =
                        internalState.value.copy(
                            overshootTime =
                            it.roundToInt()
                                .coerceIn(
                                    overshootSettings.timeRange.first.toInt(),
                                    overshootSettings.timeRange.second.toInt(),
                                )
                        )
                },
            ),
            listOf(
                ButtonType.ActionButton(
                    R.string.revert,
                    valueHasChanged(machineOvershootSettings) && isMachineConnected,
                    ErrorRed,
                    { revertButtonClicked() },
                ),
                ButtonType.ActionButton(
                    R.string.save,
                    valueHasChanged(machineOvershootSettings) && isMachineConnected,
                    ButtonGreen,
                    { saveClicked() },
                ),
            ),
            modelRes,
        )
    }

    init {
        viewModelScope.launch {
            // first() suspends until the machine emits once, so the sliders only get real values
            // after that first reading.
            internalState.value = machineOvershootSettings.first()
            // The empty collect keeps the map running for the life of viewModelScope, so the
            // save-confirmation check still fires.
            machineOvershootSettings.collect()
        }
    }

    override fun saveClicked() {
        super.saveClicked()
        viewModelScope.launch {
            // The edit is read after the 200 ms wait, so slider changes made during the wait are
            // included in the save.
            delay(200)
            tempOvershootUseCase.save(internalState.value)
        }
    }

    override fun revertButtonClicked() {
        viewModelScope.launch {
            // Revert replaces the whole edit with the next machine value, dropping both slider
            // changes at once.
            internalState.value = machineOvershootSettings.first()
        }
    }

    /**
     * The comparison uses equals, so any change to any field of the settings counts as a change.
     */
    private fun valueHasChanged(machineSettings: TempOvershootSettings) =
        internalState.value != machineSettings
}
