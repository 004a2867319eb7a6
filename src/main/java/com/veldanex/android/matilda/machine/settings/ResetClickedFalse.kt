/*
 * Adapts a Boolean setter into a no-argument callback that always passes false.
 */
package com.veldanex.android.matilda.machine.settings

internal class ResetClickedFalse(private val resetClicked: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        resetClicked.invoke(false)
    }
}
