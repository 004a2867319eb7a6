package com.veldanex.android.matilda.composables

import androidx.compose.runtime.mutableStateOf

/**
 * Slider state as plain values; onChange receives the new Float position, and range is the only
 * mutable field.
 */
data class SliderValues(
    val titleRes: Int,
    val selectedVal: Float,
    val displayValue: String,
    var range: Pair<Int, Int>,
    val displayRange: Pair<String, String>,
    val isTime: Boolean,
    val onChange: (Float) -> Unit
) {
    /** The selected time of day as "HH:MM", with selectedVal in minutes of the day. */
    val startTime: String get() = "%02d:%02d".format(selectedVal.toInt() / 60, selectedVal.toInt() % 60)
    val selectedHour = mutableStateOf(startTime.substring(0, 2))
    val selectedMinute = mutableStateOf(startTime.substring(3, 5))
    val selectedAMPMTime = mutableStateOf("AM")

    /** Reports the hour, minute and AM/PM picked by a time picker as minutes of the day. */
    fun updateState() {
        val hour = selectedHour.value.toInt() % 12 + if (selectedAMPMTime.value == "PM") 12 else 0
        onChange((hour * 60 + selectedMinute.value.toInt()).toFloat())
    }
}
