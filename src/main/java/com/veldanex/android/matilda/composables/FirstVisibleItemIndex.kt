/*
 * Reads the first visible item index from the LazyListState held in the ref, and throws while the
 * ref is empty.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.lazy.LazyListState
import kotlin.jvm.internal.Ref

internal class FirstVisibleItemIndex(private val listState: Ref.ObjectRef<LazyListState>) : () -> Int {
    override fun invoke(): Int {
        return listState.element!!.firstVisibleItemIndex
    }
}
