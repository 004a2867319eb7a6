/*
 * Prints each emitted string, passes it to onChange, then stores it as the picker state's selected
 * item.
 */
package com.veldanex.android.matilda.composables

import kotlinx.coroutines.flow.FlowCollector

internal class AmpmFlowCollector(private val onChange: (String)->Unit, private val state: PickerState) : FlowCollector<String> {
    override suspend fun emit(it: String) {
        println(it)
        onChange(it)
        state.selectedItem = it
    }
}
