/*
 * Keeps an editable local copy of a machine's cool settings, seeded from the values the machine
 * reports, and combines it with connection, saving state and machine type into one screen state of
 * two sliders and revert/save buttons. Slider callbacks write clamped values into the local copy.
 * Save sends that copy through the use case. A save ends when the machine reports matching values,
 * and a failed save replaces the local copy with the machine's values.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import androidx.lifecycle.viewModelScope
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.composables.SliderValues
import com.veldanex.android.matilda.machine.toSymbolString
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.CoolSettings
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.CoolSettingsUseCase
import com.veldanex.android.matilda.theme.ButtonGreen
import com.veldanex.android.matilda.theme.ErrorRed
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AdjustCoolSettingsViewModel(
    machineId: String,
    private val coolSettingsUseCase: CoolSettingsUseCase = CoolSettingsUseCase(machineId)
) : AdjustSettingsViewModel(machineId) {

    // Once the machine reports the values being saved, the save is considered finished
    private val machineCoolSettings = coolSettingsUseCase.get()
        .onEach {
            // Only an exact match while Saving ends the save, so other reports that arrive
            // mid-save leave it pending.
            if (it == internalState.value && saving.value == SavingState.Saving)
                saving.value = SavingState.NotSaving
        }

    /**
     * Holds CoolSettings defaults until the init block copies in the machine's first report.
     */
    private val internalState = MutableStateFlow(CoolSettings())
    override val viewState: Flow<CategoryViewState> =
        combine(
            isMachineConnected, internalState, saving, machineCoolSettings, machineTypeRes
        ) { isConnected, internalSettings, savingState, machineSettings, machineTypeRes ->
            if (savingState == SavingState.SavingFailed) {
                // A failed save drops the local edits. Resetting to NotSaving means later
                // emissions clear the failure message, while this emission still shows it.
                internalState.value = machineSettings
                saving.value = SavingState.NotSaving
            }
            val tempSymbol = internalSettings.tempUnit.toSymbolString()
            val isSaving = savingState == SavingState.Saving
            val isSavingFailed =
                if (savingState == SavingState.SavingFailed) R.string.saving_failed else null
            val sliders = listOf(
                SliderValues(
                    R.string.cool_temperature,
                    internalSettings.coolTemp.toFloat(),
                    "${internalSettings.coolTemp} $tempSymbol",
                    internalSettings.tempRange,
                    "${internalSettings.tempRange.first.toInt()} $tempSymbol" to "${internalSettings.tempRange.second.toInt()} $tempSymbol",
                    false,
                    {
                        // Clamps to the reported range before truncating, e.g. range 2 to 8 with a
                        // drag to 9.7 gives 8.0 and stores 8, and 5.9 stores 5.
                        val value = it.coerceIn(
                            internalSettings.tempRange.first.toFloat(),
                            internalSettings.tempRange.second.toFloat()
                        )
                        internalState.value = internalState.value.copy(coolTemp = value.toInt())
                    }
                ),
                SliderValues(
                    R.string.Cool_temperature_hold,
                    internalSettings.coolTime.toFloat(),
                    "${internalSettings.coolTime} min",
                    internalSettings.timeRange,
                    "${internalSettings.timeRange.first.toInt()} min" to "${internalSettings.timeRange.second.toInt()} min",
                    true,
                    {
                        // Same clamping for the hold time; the slider's true flag differs from the
                        // temperature slider's false.
                        val value = it.coerceIn(
                            internalSettings.timeRange.first.toFloat(),
                            internalSettings.timeRange.second.toFloat()
                        )
                        internalState.value = internalState.value.copy(coolTime = value.toInt())
                    }
                )
            )
            // Both buttons are enabled only while connected and while the local copy differs from
            // the machine's latest values.
            val buttons = listOf(
                ButtonType.ActionButton(
                    R.string.revert,
                    valueHasChanged(machineSettings) && isConnected,
                    ErrorRed,
                    ::revertButtonClicked
                ),
                ButtonType.ActionButton(
                    R.string.save,
                    valueHasChanged(machineSettings) && isConnected,
                    ButtonGreen,
                    ::saveClicked
                )
            )
            CategoryViewState(
                isConnected,
                isSaving,
                isSavingFailed,
                R.string.warning,
                R.string.cool_warning,
                sliders,
                buttons,
                machineTypeRes
            )
        }.stateIn(viewModelScope, SharingStarted.Eagerly, CategoryViewState())

    init {
        viewModelScope.launch {
            // Seeding from the first report makes the sliders start at the machine's values, and
            // the buttons stay disabled until the user edits something.
            internalState.value = machineCoolSettings.first()
            // Keep collecting so the saving state follows the machine's values
            machineCoolSettings.collect()
        }
    }

    override fun saveClicked() {
        // super.saveClicked runs first. The use case receives the local copy as it stands 200 ms
        // later, so edits made within that window are included.
        super.saveClicked()
        viewModelScope.launch {
            delay(200L)
            coolSettingsUseCase.save(internalState.value)

        }
    }

    override fun revertButtonClicked() {
        viewModelScope.launch {
            // Fetches the machine's current report again and overwrites local edits, so the values
            // match and both buttons disable.
            internalState.value = machineCoolSettings.first()
        }
    }

    private fun valueHasChanged(machineSettings: CoolSettings): Boolean {
        // Reads the live local value rather than the combined snapshot, so it reflects any write
        // made earlier in the same emission.
        return internalState.value != machineSettings
    }
}
