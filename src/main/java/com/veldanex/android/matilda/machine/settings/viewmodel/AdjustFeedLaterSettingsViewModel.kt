/*
 * A view model for editing two feed times of a machine: it keeps a local copy of the feed-later
 * settings, lets two sliders change that copy, and saves it or reverts it against the settings
 * stream from the use case. The init block seeds the local copy from the first remote emission and
 * then keeps collecting, so a remote update that matches a pending save clears the saving flag.
 * viewState combines connection, local state, saving state, remote settings and machine type into
 * one CategoryViewState.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import androidx.lifecycle.viewModelScope
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.composables.SliderValues
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.FeedLaterSettings
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.FeedLaterSettingsUseCase
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.toLocalTime
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.toMinuteOfDay
import com.veldanex.android.matilda.theme.ButtonGreen
import com.veldanex.android.matilda.theme.ErrorRed
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class AdjustFeedLaterSettingsViewModel(machineId: String,
                                       private val feedLaterSettingsUseCase: FeedLaterSettingsUseCase = FeedLaterSettingsUseCase(
                                           machineId
                                       )) :
    AdjustSettingsViewModel(machineId) {
    /**
     * Side effect on each remote emission: a value equal to the local copy while Saving counts as
     * a confirmed save. The lambda reads internalState only when collected, which happens after
     * construction, so its later declaration is fine.
     */
    private val machineFeedLaterSettings: Flow<FeedLaterSettings> =
        feedLaterSettingsUseCase.get().onEach { remoteSettingState ->
            if (remoteSettingState == internalState.value && saving.value == SavingState.Saving) {
                saving.value = SavingState.NotSaving
            }
        }
    /**
     * Holds default FeedLaterSettings until the init block copies in the first remote value.
     */
    private val internalState: MutableStateFlow<FeedLaterSettings> =
        MutableStateFlow(FeedLaterSettings())

    override val viewState: Flow<CategoryViewState> =
        combine(
            isMachineConnected, internalState, saving,
            machineFeedLaterSettings,
            machineTypeRes
        ) { connected, localState, savingState, remoteSettingState, machineTypeRes ->

            if (savingState == SavingState.SavingFailed) {
                // On failure, local edits are dropped in favour of the remote values. This
                // emission still shows saving_failed, and these two writes trigger a new emission
                // with NotSaving.
                internalState.value = remoteSettingState
                saving.value = SavingState.NotSaving
            }
            val savingInProgress = savingState == SavingState.Saving
            val savingStateResId =
                if (savingState == SavingState.SavingFailed) R.string.saving_failed else null
            // The slider works in float minutes of the day. Its callback truncates with toInt,
            // stores a copy into internalState and so re-triggers combine. Labels use a 12-hour
            // clock with an AM/PM marker.
            val firstFeed = SliderValues(
                R.string.first_feed_time,
                localState.timeOne.toMinuteOfDay().toFloat(),
                localState.timeOne.format(DateTimeFormatter.ofPattern("hh:mm a")),
                localState.range,
                Pair(
                    localState.range.first.toLocalTime().format(
                        DateTimeFormatter.ofPattern("hh:mm a")
                    ),
                    localState.range.second.toLocalTime().format(DateTimeFormatter.ofPattern("hh:mm a"))
                ),
                true,
                { value ->
                    internalState.value = internalState.value.copy(timeOne = value.toInt().toLocalTime())

                }
            )
            // Mirrors the first slider but reads and writes timeTwo over the same range.
            val secondFeed = SliderValues(
                R.string.second_feed_time,
                localState.timeTwo.toMinuteOfDay().toFloat(),
                localState.timeTwo.format(DateTimeFormatter.ofPattern("hh:mm a")),
                localState.range,
                Pair(
                    localState.range.first.toLocalTime().format(
                        DateTimeFormatter.ofPattern("hh:mm a")
                    ),
                    localState.range.second.toLocalTime().format(DateTimeFormatter.ofPattern("hh:mm a"))
                ),
                true,
                { value ->
                    internalState.value =
                        internalState.value.copy(timeTwo = value.toInt().toLocalTime())
                }
            )
            val feedMetaData = listOf(
                firstFeed,
                secondFeed
            )

            // Both buttons share one condition: enabled only while connected and the local copy
            // differs from the remote settings.
            val buttons = listOf(
                ButtonType.ActionButton(
                    R.string.revert,
                    valueHasChanged(remoteSettingState) && connected,
                    ErrorRed,
                    { revertButtonClicked() }
                ),
                ButtonType.ActionButton(
                    R.string.save,
                    valueHasChanged(remoteSettingState) && connected,
                    ButtonGreen,
                    { saveClicked() }
                )
            )

            // Both the remote and the local settings are passed along with the display data.
            CategoryViewState(
                connected,
                savingInProgress,
                savingStateResId,
                R.string.warning,
                R.string.feed_later_warning,
                feedMetaData,
                buttons, machineTypeRes, true, remoteSettingState, localState
            )
        }

    /**
     * Compares the current internalState value rather than the combined snapshot; the copy calls
     * imply a data class, so equality is field by field.
     */
    private fun valueHasChanged(remoteSettingState: FeedLaterSettings): Boolean {
        return internalState.value != remoteSettingState
    }

    init {
        //set state to machine returned values, then keep collecting machine updates
        viewModelScope.launch {
            // first() runs its own collection of the use case stream, and collect() starts another
            // one that only drives the onEach side effect and suspends for the life of
            // viewModelScope.
            internalState.value = machineFeedLaterSettings.first()
            machineFeedLaterSettings.collect()
        }
    }

    override fun saveClicked() {
        // The parent handling runs first, before the delayed save is launched.
        super.saveClicked()
        viewModelScope.launch {
            // After 200 ms the save sends whatever internalState holds at that moment, so slider
            // moves made during the wait are included.
            delay(200)

            feedLaterSettingsUseCase.save(internalState.value)
        }
    }

    override fun revertButtonClicked() {
        viewModelScope.launch {
            //set local state to machine data
            internalState.value = machineFeedLaterSettings.first()
        }
    }
}
