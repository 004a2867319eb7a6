package com.veldanex.android.matilda.composables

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
)
