/*
 * Immutable state for the test-cycle screen; every field has a default, so TestCycleViewState()
 * gives an enabled, button-less state with no-op callbacks.
 */
package com.veldanex.android.matilda.machine.machineScreens

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.PrimaryButtonState

data class TestCycleViewState(
    val enabled: Boolean = true,
    val loadingScreenText: LoadingScreenText? = null,
    val buttons: List<TestCycleButton> = listOf(),
    val startButton: PrimaryButtonState = PrimaryButtonState(R.string.select_program, false) { },
    val onDispose: () -> Unit = {}
)
