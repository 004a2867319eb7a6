/*
 * Renders a titled hour, minute and optional AM/PM picker for one SliderValues entry whose
 * selectedVal counts minutes, e.g. 80 for 1:20. The value is split into hour (value / 60) and
 * minute (value % 60). Picking an hour rebuilds the minute list from getMinValue. Picking a minute
 * reports hour * 60 + minute through pickerValue.onChange. Picking AM or PM writes the shared ampm
 * list.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.theme.adjustOnEnabled

class PUTimePickerContent(
    private val pickerValue: SliderValues,
    private val isClockTime: MutableState<Boolean>,
    private val isDayPicker: Boolean,
    private val ampm: MutableState<ArrayList<String>>,
    private val index: Int,
    private val userScrollEnabled: Boolean,
    private val dirty: Int,
    private val isMachineSettingChanged: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Minutes per hour: currentValue / width gives the hour and currentValue % width the
        // minute.
        val width = 60
        var currentValue = pickerValue.selectedVal
        // In 12-hour day mode a value past 719 minutes is folded into the PM half, e.g. 800
        // becomes 80 with this slot marked PM; otherwise the ampm slot keeps whatever it already
        // holds.
        if (currentValue > 719F && isClockTime.value && isDayPicker) {
            val ampmVal = ampm.value!!
            currentValue -= 720
            ampmVal[index] = "PM"
        }
        //Create hours and minutes
        val startHour = pickerValue.range.first / 60
        // Range bounds are in minutes, so integer division gives whole hours, e.g. 90..600 yields
        // hours 1..10.
        val endHour = pickerValue.range.second / 60

        // A captured var, so the hour picker's onChange updates the hour that the minute picker's
        // onChange later combines with the minute.
        var hour = (currentValue / width).toInt()
        // Holds the first and last allowed minute for this hour; minStart is where the minute
        // selection resets after an hour change.
        var minRange =
            getMinValue(
                hour,
                Pair(pickerValue.range.first, pickerValue.range.second)
            )
        var minStart = minRange.first

        // Remembered without keys, so the list is built once and not rebuilt if the range changes
        // later.
        val hours = remember { (startHour..endHour).map { it.toString() } }

        // The 12-hour clock always shows 0..11, independent of the configured range
        val hourList = if (isClockTime.value) {
            remember { (0..11).map { it.toString() } }
        } else {
            hours
        }

        val hourState = rememberPickerState()
        val ampmState = rememberPickerState()
        // Mutable state, so replacing the list from the hour picker recomposes the minute picker;
        // the initial range is computed only on first composition.
        var minutes by remember {
            mutableStateOf(
                (minRange.first..minRange.second).map {
                    it.toString()
                }.toMutableList()
            )
        }
        val minuteState = rememberPickerState()

        val ampms = listOf("AM", "PM")

        Column(
            modifier = Modifier.fillMaxSize().padding(start = 70.dp, end = 60.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                stringResource(id = pickerValue.titleRes),
                modifier = Modifier.padding(bottom = 5.dp),
                style = MaterialTheme.typography.button.adjustOnEnabled(LocalContentAlpha.current)
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // On change it recomputes the minute range for the new hour, swaps in a fresh
                // minutes list and moves the minute selection to that range's first minute.
                Picker(
                    items = hourList,
                    state = hourState,
                    modifier = Modifier.weight(1f),
                    visibleItemsCount = 1,
                    textModifier = Modifier.padding(8.dp),
                    textStyle = TextStyle(fontSize = 16.sp),
                    unit = stringResource(id = R.string.Hours),
                    userScrollEnabled = userScrollEnabled,
                    onChange = {
                        hour = it.toInt()
                        minRange = getMinValue(
                            hour,
                            Pair(pickerValue.range.first, pickerValue.range.second)
                        )
                        minStart = minRange.first
                        minutes = (minRange.first..minRange.second).map { minute ->
                            minute.toString()
                        }.toMutableList()
                        minuteState.selectedItem = minStart.toString()
                    },
                    selectedValue = hour,
                    pickerValue = pickerValue,
                    isDayPicker = isDayPicker,
                    isClockTime = isClockTime,
                )
                // Reports the full time in minutes, e.g. hour 1 and minute 20 give 80; the first
                // selection is currentValue % 60.
                Picker(
                    items = minutes,
                    state = minuteState,
                    modifier = Modifier.weight(1f),
                    visibleItemsCount = 1,
                    textModifier = Modifier.padding(8.dp),
                    textStyle = TextStyle(fontSize = 16.sp),
                    unit = stringResource(id = R.string.min),
                    userScrollEnabled = userScrollEnabled,
                    onChange = {
                        pickerValue.onChange((hour * 60 + it.toInt()).toFloat())
                    },
                    selectedValue = (currentValue % width).toInt(),
                    pickerValue = pickerValue,
                    isDayPicker = isDayPicker,
                    isClockTime = isClockTime,

                )

                // Shown only in 12-hour mode; a choice writes this slot of ampm and sets
                // isMachineSettingChanged to true.
                if (isClockTime.value){
                    AMPMPicker(
                        items = ampms,
                        state = ampmState,
                        modifier = Modifier.weight(1f),
                        visibleItemsCount = 1,
                        textModifier = Modifier.padding(8.dp),
                        textStyle = TextStyle(fontSize = 16.sp),
                        userScrollEnabled = userScrollEnabled,
                        onChange = {
                            ampm.value!![index] = it
                            isMachineSettingChanged.value = true

                        },
                        selectedValue = ampm.value[index],
                        pickerValue = pickerValue,
                    )
                }
            }
        }
    }
}
