/*
 * Lets the user edit one machine's warm dwell time with a slider, keeping a local draft in
 * internalState apart from the settings the use case streams from the machine. The view state
 * combines connection, draft, saving status, machine settings and machine type into a
 * CategoryViewState with one slider and revert and save buttons. Saving writes the draft after a
 * short pause. The Saving status clears once the machine reports settings equal to the draft, and
 * a failed save resets the draft to the machine's values.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import androidx.lifecycle.viewModelScope
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.composables.SliderValues
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.WarmDwellSettings
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.WarmDwellTimeUseCase
import com.veldanex.android.matilda.theme.ButtonGreen
import com.veldanex.android.matilda.theme.ErrorRed
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class AdjustWarmDwellViewModel(
    machineId: String,
    private val warmDwellTimeUseCase: WarmDwellTimeUseCase = WarmDwellTimeUseCase(machineId),
) : AdjustSettingsViewModel(machineId) {
    private val machineWarmDwellSettings = warmDwellTimeUseCase.get()
        .onEach {
            // Saving counts as finished only when the machine reports exactly the values in the
            // draft, so any other emission leaves the saving indicator on.
            if (it == internalState.value && saving.value == SavingState.Saving) {
                saving.value = SavingState.NotSaving
            }
        }
    private val internalState = MutableStateFlow(WarmDwellSettings())

    override val viewState = combine(
        isMachineConnected,
        internalState,
        saving,
        machineWarmDwellSettings,
        machineTypeRes,
    ) { connected, settings, state, machineSettings, machineTypeRes ->
        if (state == SavingState.SavingFailed) {
            // On failure the draft goes back to the machine's values, and setting NotSaving here
            // makes combine emit again, so the error text shows for this emission only.
            internalState.value = machineSettings
            saving.value = SavingState.NotSaving
        }
        // Revert and save are enabled only while the machine is connected and the draft differs
        // from the machine's settings.
        CategoryViewState(
            connected,
            state == SavingState.Saving,
            if (state == SavingState.SavingFailed) {
                R.string.saving_failed
            } else {
                null
            },
            R.string.please_note,
            R.string.In_most_cases,
            listOf(
                SliderValues(
                    R.string.warm_dwell,
                    settings.warmTime.toFloat(),
                    "${settings.warmTime} min",
                    settings.timeRange,
                    Pair(
                        "${settings.timeRange.first} min",
                        "${settings.timeRange.second} min",
                    ),
                    true,
                ) {
                    // The slider value is clamped to timeRange and then truncated, e.g. with range
                    // (5, 60) a value of 72.3 becomes 60 and 12.7 becomes 12.
                    internalState.value = internalState.value.copy(
                        warmTime = it.coerceIn(
                            settings.timeRange.first.toFloat(),
                            settings.timeRange.second.toFloat(),
                        ).toInt(),
                    )
                },
            ),
            listOf(
                ButtonType.ActionButton(
                    R.string.revert,
                    valueHasChanged(machineSettings) && connected,
                    ErrorRed,
                    ::revertButtonClicked,
                ),
                ButtonType.ActionButton(
                    R.string.save,
                    valueHasChanged(machineSettings) && connected,
                    ButtonGreen,
                    ::saveClicked,
                ),
            ),
            machineTypeRes,
        )
    }

    init {
        viewModelScope.launch {
            // Seeds the draft from the machine's first emission. collect() then keeps the onEach
            // check running for as long as viewModelScope lives, whether or not viewState is
            // observed.
            internalState.value = machineWarmDwellSettings.first()
            machineWarmDwellSettings.collect()
        }
    }

    override fun saveClicked() {
        super.saveClicked()
        viewModelScope.launch {
            // short pause before saving
            delay(200)
            // The draft is read after the delay, so a slider change made during the pause is
            // included in the save.
            warmDwellTimeUseCase.save(internalState.value)
        }
    }

    override fun revertButtonClicked() {
        viewModelScope.launch {
            // Reverting replaces the draft with the machine's current settings and leaves the
            // saving status untouched.
            internalState.value = machineWarmDwellSettings.first()
        }
    }

    private fun valueHasChanged(machineSettings: WarmDwellSettings): Boolean =
        internalState.value != machineSettings
}
