/*
 * Backs a feed-settings screen by keeping an editable local copy of the machine's feed settings,
 * changed through two sliders and compared with the values the machine reports. Any change to
 * connection, local values, saving state, machine values or machine type rebuilds one
 * CategoryViewState. Save sends the local copy to the use case. Saving returns to NotSaving once
 * the machine reports values equal to the local copy, or after a failure, which also discards
 * local edits.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import androidx.lifecycle.viewModelScope
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.composables.SliderValues
import com.veldanex.android.matilda.machine.toSymbolString
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.FeedSettings
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.FeedSettingsUseCase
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

class AdjustFeedSettingsViewModel(
    machineId: String,
    private val feedSettingsUseCase: FeedSettingsUseCase =
        FeedSettingsUseCase(
            machineId = machineId,
        )
) :
    AdjustSettingsViewModel(machineId) {

    /**
     * Local edited settings: seeded from the machine in init, and replaced by revert or by a
     * failed save.
     */
    internal val internalState = MutableStateFlow(FeedSettings())

    /**
     * Each terminal collection of this flow starts its own collection of the use case flow and
     * runs the check below on every emission.
     */
    private val machineFeedSettings = feedSettingsUseCase.get().map { settings ->
        if (settings == internalState.value && saving.value == SavingState.Saving) {
            // The machine reporting the local values counts as confirmation that the save went
            // through.
            saving.value = SavingState.NotSaving
        }
        settings
    }

    override val viewState: Flow<CategoryViewState> = combine(
        isMachineConnected,
        internalState,
        saving,
        machineFeedSettings,
        machineTypeRes
    ) { isInPortal, settings, saving, machineSettings, typeRes->
        if(saving == SavingState.SavingFailed){
            // A failed save resets local edits to the machine values. This emission still carries
            // the failure message, because it uses the captured saving value.
            internalState.value = machineSettings
            this.saving.value = SavingState.NotSaving
        }
        val tempUnit = settings.tempUnit.toSymbolString()
        val loading: Boolean = (saving == SavingState.Saving)
        val errorMessage = when (saving) {
            SavingState.NotSaving -> null
            SavingState.Saving -> null
            SavingState.SavingFailed -> R.string.saving_failed
        }
        // Slider callbacks clamp to the range of this settings snapshot, then truncate. With a
        // tempRange of 20 to 60, 63.7 becomes 60 and 45.8 becomes 45.
        val sliders = listOf(
            SliderValues(
                R.string.feed_temp,
                settings.feedTemp.toFloat(),
                "${settings.feedTemp} $tempUnit",
                settings.tempRange,
                "${settings.tempRange.first} $tempUnit" to "${settings.tempRange.second} $tempUnit",
                false
            ) { value ->
                internalState.value = internalState.value.copy(
                    feedTemp = value
                        .coerceIn(
                            settings.tempRange.first.toFloat(),
                            settings.tempRange.second.toFloat()
                        ).toInt()
                )
            },
            SliderValues(
                R.string.feeding_temp_hold,
                settings.feedTime.toFloat(),
                "${settings.feedTime} min",
                settings.timeRange,
                "${settings.timeRange.first} min" to "${settings.timeRange.second} min",
                true
            ) { value ->
                internalState.value = internalState.value.copy(
                    feedTime = value
                        .coerceIn(
                            settings.timeRange.first.toFloat(),
                            settings.timeRange.second.toFloat()
                        )
                        .toInt()
                )
            },
        )
        // Both buttons are enabled only while connected and while the local values differ from the
        // machine's.
        val buttonList: List<ButtonType> = listOf(
            ButtonType.ActionButton(
                R.string.revert,
                valueHasChanged(machineSettings) && isInPortal,
                ErrorRed
            ) {
                revertButtonClicked()
            },
            ButtonType.ActionButton(
                R.string.save,
                valueHasChanged(machineSettings) && isInPortal,
                ButtonGreen
            ) {
                saveClicked()
            },
        )
        CategoryViewState(
            isInPortal,
            loading,
            errorMessage,
            R.string.warning,
            R.string.feed_warning,
            sliders,
            buttonList,
            typeRes
        )
    }
        init {
            viewModelScope.launch {
                // Seeds local edits with the first machine value before the ongoing collection
                // starts.
                internalState.value = machineFeedSettings
                    .first()
                // Keeps the save-confirmation check in the map running for the view model's
                // lifetime, even when nothing collects viewState.
                machineFeedSettings.collect()
            }
        }


    override fun saveClicked() {
        super.saveClicked()
        viewModelScope.launch {
            // The local value is read after the delay, so edits made within those 200 ms are
            // included in the save.
            delay(200)
            feedSettingsUseCase.save(internalState.value)
        }
    }

    override fun revertButtonClicked() {
        viewModelScope.launch {
            // Replaces local edits with the next machine value. That makes valueHasChanged false,
            // which disables both buttons.
            internalState.value = machineFeedSettings.first()
        }
    }

    private fun valueHasChanged(machineSettings: FeedSettings): Boolean {
        // Compares the current local value, not the snapshot passed into the combine lambda.
        return internalState.value != machineSettings
    }
}
