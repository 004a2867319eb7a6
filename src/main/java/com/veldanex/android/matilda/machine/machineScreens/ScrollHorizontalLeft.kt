/*
 * Function object whose invoke launches a GlobalScope coroutine and returns at once; the coroutine
 * scrolls the ScrollState back 100 pixels.
 */
package com.veldanex.android.matilda.machine.machineScreens

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ScrollHorizontalLeft(private val scrollStateHorizontal: ScrollState) : () -> Unit {
    override fun invoke() {
        GlobalScope.launch {
            // scrollTo coerces into 0..maxValue, so from value 40 the target -60 lands at 0.
            scrollStateHorizontal.scrollTo(scrollStateHorizontal.value - 100)
        }
    }
}
