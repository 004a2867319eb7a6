/*
 * Runs the username reset, then records the click by setting the shared isResetClick state to
 * true.
 */
package com.veldanex.android.matilda.machine.settings

import androidx.compose.runtime.MutableState

internal class ResetUsernameAction(private val resetUsername: () -> Unit, private val isResetClick: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        resetUsername.invoke()
        isResetClick.value = true
    }
}
