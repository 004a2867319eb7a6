/*
 * Navigation callback that accepts any destination string and does nothing.
 */
package com.veldanex.android.matilda.machine.settings

internal object NoOpNavigation: (String) -> Unit {
    override fun invoke(destination: String) = Unit
}
