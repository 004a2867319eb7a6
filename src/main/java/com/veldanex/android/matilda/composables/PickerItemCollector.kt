package com.veldanex.android.matilda.composables

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each emitted item to [onChange] in normalized numeric form and records it as selected.
 */
class PickerItemCollector(private val onChange: (String) -> Unit, private val state: PickerState) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        println(value)
        // Round-tripping through Int normalizes the text, e.g. "05" becomes "5"; non-numeric text
        // throws NumberFormatException before anything is recorded.
        onChange(value.toInt().toString())
        // The raw emitted text, not the normalized one, is recorded as selected.
        state.selectedItem = value
    }
}
