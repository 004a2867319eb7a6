/*
 * Counts taps on a pointer input area through TapRegistered, which increments the shared counter
 * and fires tapCountExceeded on every tap from the third.
 */
package com.veldanex.android.matilda.machine.settings

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectTapCount(tapCount: MutableIntState, tapCountExceeded: () -> Unit) =
    detectTapGestures(onTap = TapRegistered(tapCount, tapCountExceeded))
