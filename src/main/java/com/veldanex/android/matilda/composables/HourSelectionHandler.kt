/*
 * Applies a newly picked hour to state shared with the minute picker through Ref holders. The hour
 * is stored, and getMinValue derives that hour's minute range from the slider's range. The minute
 * list, minute selection and current minute are then reset before onChange gets
 * getMinutesFromPicker's value.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class HourSelectionHandler(
    private val currentHour: Ref.IntRef,
    private val minuteRange: Ref.ObjectRef<Pair<Int, Int>?>,
    private val pickerValue: SliderValues,
    private val minutesPickerState: PickerState,
    private val currentMinute: Ref.IntRef,
    private val minutes: MutableState<List<String>>
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Picking the same hour again does nothing, so the minute choice survives repeated
        // emissions; a string that is not an integer makes toInt throw.
        if (currentHour.element != it.toInt()) {
            currentHour.element = it.toInt()
            minuteRange.element = getMinValue(
                currentHour.element,
                Pair(pickerValue.range.first, pickerValue.range.second)
            )
            // Rebuilds the minute list for the new hour's range and puts the selection back at its
            // first value, which onChange receives too.
            minutes.value =
                IntRange(minuteRange.element!!.first, minuteRange.element!!.second).map {
                    "${it}"
                }.toMutableList()
            minutesPickerState.selectedItem = minuteRange.element!!.first.toString()
            currentMinute.element = minuteRange.element!!.first
            pickerValue.onChange(
                getMinutesFromPicker(
                    currentHour.element,
                    currentMinute.element
                )
            )
        }
    }
}
