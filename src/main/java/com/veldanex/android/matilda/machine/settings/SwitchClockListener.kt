/*
 * Reacts to the 12/24-hour clock switch by toggling the shared clock state itself, whatever value
 * the switch reports. Turning the 12-hour clock on labels each time card AM or PM from its
 * minutes. Turning it off adds 720 to values below noon still marked PM and resets their label to
 * AM. It clears the changed-settings flag every time.
 */
package com.veldanex.android.matilda.machine.settings

import androidx.compose.runtime.MutableState

import com.veldanex.android.matilda.composables.SliderValues

internal class SwitchClockListener(
    private val switchClock: MutableState<Boolean>,
    private val sliderCards: List<SliderValues>,
    private val isMachineSettingChanged: MutableState<Boolean>,
    private val ampm: MutableState<ArrayList<String>>
) : (Boolean) -> Unit {

    // Time values are minutes of the day; 720 is noon.
    override fun invoke(isSwitchedOn: Boolean) {
        switchClock.value = !switchClock.value
        if (switchClock.value) {
            sliderCards.forEachIndexed { index, _ ->
                if (sliderCards[index].isTime) {
                    // Example: 780 (13:00) is labelled PM, while 719 is labelled AM.
                    if (sliderCards[index].selectedVal > 719) {
                        ampm.value[index] = "PM"
                    } else ampm.value[index] = "AM"
                }
            }
        } else {
            sliderCards.forEachIndexed { index, _ ->
                if (sliderCards[index].isTime) {
                    if (sliderCards[index].selectedVal < 720)
                        if (ampm.value[index] == "PM") {
                            sliderCards[index].onChange(sliderCards[index].selectedVal + 720)
                            ampm.value[index] = "AM"
                        }
                }
            }
        }
        isMachineSettingChanged.value = false
    }
}
