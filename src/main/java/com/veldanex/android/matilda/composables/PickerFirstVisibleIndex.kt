/*
 * Returns the list state's first visible item index each time it is invoked.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.lazy.LazyListState

class PickerFirstVisibleIndex(private val listState: LazyListState): () -> Int {
    override fun invoke(): Int {
        return listState.firstVisibleItemIndex
    }
}
