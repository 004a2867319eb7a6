/*
 * Applies a picked minute string. When it differs from the stored minute, it becomes the picker's
 * selected item and the current minute, and onChange receives getMinutesFromPicker's value for the
 * current hour and minute.
 */
package com.veldanex.android.matilda.composables

import kotlin.jvm.internal.Ref

internal class MinuteSelectionHandler(
        private val currentMinute: Ref.IntRef,
        private val minutesPickerState: PickerState,
        private val pickerValue: SliderValues,
        private val currentHour: Ref.IntRef
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (currentMinute.element != it.toInt()) {
            minutesPickerState.selectedItem = it
            currentMinute.element = it.toInt()
            pickerValue.onChange(
                    getMinutesFromPicker(
                            currentHour.element,
                            currentMinute.element
                    ))
        }
    }
}
