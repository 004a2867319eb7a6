/*
 * Handles taps on the slider page's button row. On pages of times of day, a revert tap raises the
 * revert flag only when the 12-hour clock is on and clears the changed-settings flag. Any other
 * tap there first turns PM times back into minutes of the day and then runs the button's action.
 * On other pages an action button just runs its action, and navigation buttons do nothing here.
 */
package com.veldanex.android.matilda.machine.settings

import androidx.compose.runtime.MutableState

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.composables.ButtonType.ActionButton
import com.veldanex.android.matilda.composables.ButtonType.NavButton
import com.veldanex.android.matilda.composables.SliderValues

/**
 * The ampm list is read at each time card's index, so it must hold an entry for every such index.
 */
internal class SliderButtonListener(
    private val isDatePicker: Boolean,
    private val switchClock: MutableState<Boolean>,
    private val isRevertClick: MutableState<Boolean>,
    private val isMachineSettingChanged: MutableState<Boolean>,
    private val sliderCards: List<SliderValues>,
    private val ampm: MutableState<ArrayList<String>>
) : (ButtonType) -> Unit {
    override fun invoke(buttonType: ButtonType) {
        if (isDatePicker) {
            when (buttonType.label) {
                R.string.revert -> {
                    if (switchClock.value) {
                        isRevertClick.value = true
                    }
                    isMachineSettingChanged.value = false
                    when (buttonType) {
                        is ActionButton -> buttonType.onClick()
                        is NavButton -> {}
                    }
                }
                else -> {
                    // Convert afternoon times shown on the 12-hour clock to minutes after noon
                    sliderCards.forEachIndexed { index, _ ->
                        if (sliderCards[index].isTime) {
                            // With the 12-hour clock on, a card at 180 marked PM (3:00) becomes
                            // 900; a value already 720 or more is left as it is.
                            if (ampm.value[index] == "PM" && switchClock.value) {
                                if (sliderCards[index].selectedVal < 720)
                                    sliderCards[index].onChange(sliderCards[index].selectedVal + 720)
                            }
                        }
                    }

                    // The changed flag is cleared only after the action has run, and only for
                    // action buttons.
                    when (buttonType) {
                        is ActionButton -> {
                            buttonType.onClick()
                            isMachineSettingChanged.value = false
                        }
                        is NavButton -> {}
                    }
                }
            }
        } else {
            when (buttonType) {
                is ActionButton ->
                    buttonType.onClick()
                is NavButton -> {}
            }
        }
    }
}
