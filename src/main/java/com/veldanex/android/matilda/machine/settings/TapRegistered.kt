package com.veldanex.android.matilda.machine.settings

import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset

internal class TapRegistered(private val tapCount: MutableIntState, private val tapCountExceeded: () -> Unit) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // The count is never reset here and keeps growing; every tap at or past three fires the
        // callback again.
        tapCount.value += 1
        Log.d("TapLog", "tapRegistered ${tapCount.value}")
        // Fires the callback once three or more taps have been counted
        if (tapCount.value >= 3) {
            tapCountExceeded.invoke()
        }
    }
}
