/*
 * Turns each emitted number into a picker string: its integer value plus visibleItemsMiddle gives
 * the index for getPickerItem (3 with middle 1 gives 4), and the item goes downstream.
 */
package com.veldanex.android.matilda.composables

import kotlinx.coroutines.flow.FlowCollector

internal class AmpmMapCollector(private val collector: FlowCollector<String>, private val visibleItemsMiddle: Int, private val items: List<String>) : FlowCollector<Number> {
    override suspend fun emit(value: Number) {
        val item = getPickerItem(
            items = items,
            index = value.toInt() + visibleItemsMiddle
        )
        collector.emit(item)
    }
}
