/*
 * Keeps an editable copy of a machine's pasteurization temperature and dwell time and shows it as
 * two clamped sliders with revert and save buttons. At startup the local copy is filled from the
 * use case's settings, and later values from the use case are compared against it. A save counts
 * as confirmed once the machine reports values equal to the local copy, and a failed save restores
 * the machine's values.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import androidx.lifecycle.viewModelScope
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.composables.SliderValues
import com.veldanex.android.matilda.machine.toSymbolString
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.PasteurizationSettings
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.PasteurizationSettingsUseCase
import com.veldanex.android.matilda.theme.ButtonGreen
import com.veldanex.android.matilda.theme.ErrorRed
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AdjustPasteurizationSettingsViewModel(
    machineId: String,
    private val pasteurizationSettingsUseCase: PasteurizationSettingsUseCase = PasteurizationSettingsUseCase(
        machineId
    )
) : AdjustSettingsViewModel(machineId) {

    /**
     * Holds the slider edits. It keeps default settings until init copies in the first value from
     * the machine.
     */
    private val internalState = MutableStateFlow(PasteurizationSettings())

    /**
     * If a value arrives that equals the local copy while saving is Saving, the save is marked
     * done. This check runs for every active collection of this flow.
     */
    private val machinePasteurizationSettings = pasteurizationSettingsUseCase.get().map { recievedSettings ->
        if (recievedSettings == internalState.value && saving.value == SavingState.Saving) {
            saving.value = SavingState.NotSaving
        }
        recievedSettings
    }

    /**
     * Each slider clamps its raw value to the range in the emitted state, then truncates it. For
     * example, with a 60 to 75 range, 80.4 becomes 75 and 63.9 becomes 63. Both buttons are
     * enabled only while the machine is connected and the local copy differs from its settings.
     */
    override val viewState: Flow<CategoryViewState> = combine(
        isMachineConnected,
        internalState,
        saving,
        machinePasteurizationSettings,
        machineTypeRes
    ) { isMachineConnected, internalState, savingProgress, machineSettings, machineTypeRes ->
        if (savingProgress == SavingState.SavingFailed) {
            // This emission still shows saving_failed, because it uses the captured progress.
            // These writes then cause a further emission with the restored values and NotSaving.
            this.internalState.value = machineSettings
            this.saving.value = SavingState.NotSaving
        }
        CategoryViewState(
            isMachineConnected,
            savingProgress == SavingState.Saving,
            (R.string.saving_failed).takeIf { savingProgress == SavingState.SavingFailed },
            R.string.warning,
            R.string.pasteurization_warning,
            listOf(
                SliderValues(
                    R.string.pasteurize_temp,
                    internalState.pastTemp.toFloat(),
                    "${internalState.pastTemp} ${internalState.tempUnit.toSymbolString()}",
                    internalState.tempRange,
                    "${internalState.tempRange.first.toInt()} ${internalState.tempUnit.toSymbolString()}" to "${
                        internalState.tempRange.second.toInt()
                    } ${internalState.tempUnit.toSymbolString()}",
                    false,
                    { value ->
                        this.internalState.value =
                            this.internalState.value.copy(pastTemp = value.coerceIn(internalState.tempRange.first.toFloat(),internalState.tempRange.second.toFloat()).toInt())
                    }
                ),
                SliderValues(
                    R.string.pasteurize_temp_and_dwell_time,
                    internalState.pastTime.toFloat(),
                    "${internalState.pastTime} min",
                    internalState.timeRange,
                    "${internalState.timeRange.first.toInt()} min" to "${internalState.timeRange.second.toInt()} min",
                    true,
                    { value ->
                        this.internalState.value =
                            this.internalState.value.copy(pastTime = value.coerceIn(internalState.timeRange.first.toFloat(),internalState.timeRange.second.toFloat()).toInt())
                    }
                )
            ),
            listOf(
                ButtonType.ActionButton(
                    R.string.revert,
                    valueHasChanged(machineSettings) && isMachineConnected,
                    ErrorRed,
                    ::revertButtonClicked
                ),
                ButtonType.ActionButton(
                    R.string.save,
                    valueHasChanged(machineSettings) && isMachineConnected,
                    ButtonGreen,
                    ::saveClicked
                )
            ),
            machineTypeRes
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = CategoryViewState()
    )

    init {
        viewModelScope.launch {
            // Editing starts from the machine's values, so neither button is enabled at first.
            this@AdjustPasteurizationSettingsViewModel.internalState.value =
                machinePasteurizationSettings.first()
            // Keeps the save-confirmation check running on every received value for the life of
            // viewModelScope.
            machinePasteurizationSettings.collect()
        }
    }

    override fun saveClicked() {
        super.saveClicked()
        viewModelScope.launch {
            // After the base class handling, waits 200 ms before sending the local copy. The
            // machine echoing these values back is what ends Saving.
            delay(200)
            pasteurizationSettingsUseCase.save(internalState.value)
        }
    }

    override fun revertButtonClicked() {
        viewModelScope.launch {
            // Replaces the edits with the next machine value, which disables both buttons once
            // they match.
            internalState.value = machinePasteurizationSettings.first()
        }
    }

    /**
     * Reads the live internalState rather than the combine snapshot. So after a failed save, the
     * reset made earlier in the same block already counts as unchanged.
     */
    private fun valueHasChanged(machineSettings: PasteurizationSettings) =
        internalState.value != machineSettings

}
