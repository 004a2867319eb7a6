package com.veldanex.android.matilda.composables

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each first visible index to the item shown in the middle of the picker.
class PickerItemFlow(
    private val upstream: Flow<Int>,
    private val visibleItemsMiddle: Int,
    private val items: List<String>,
) : Flow<String> {

    /**
     * Each upstream index is shifted by visibleItemsMiddle, so with visibleItemsMiddle 2 an index
     * of 5 yields the item at position 7.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect {
            collector.emit(getPickerItem(items, it + visibleItemsMiddle))
        }
    }
}

/** The item at index in the endless picker list, which repeats items. */
fun getPickerItem(items: List<String>, index: Int): String = items[index % items.size]
