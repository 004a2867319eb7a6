/*
 * Function object whose invoke launches a GlobalScope coroutine and returns at once; the coroutine
 * scrolls the ScrollState forward 100 pixels.
 */
package com.veldanex.android.matilda.machine.machineScreens

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ScrollHorizontalRight(private val scrollStateHorizontal: ScrollState) : () -> Unit {
    override fun invoke() {
        GlobalScope.launch {
            // scrollTo coerces into 0..maxValue, so with maxValue 500 at value 450 the target 550
            // stops at 500.
            scrollStateHorizontal.scrollTo(scrollStateHorizontal.value + 100)
        }
    }
}
