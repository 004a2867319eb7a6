/*
 * Flags a machine setting as changed, then writes the selection into slot index of the ampm list:
 * "AM" is stored as "AM", and any other string as "PM".
 */
package com.veldanex.android.matilda.composables

import androidx.compose.runtime.MutableState

internal class AmpmSelectionHandler(private val isMachineSettingChanged: MutableState<Boolean>, private val ampm: MutableState<ArrayList<String>>, private val index: Int) : (String) -> Unit {
    override fun invoke(it: String) {
        isMachineSettingChanged.value = true
        if (it == "AM") ampm.value[index] = "AM" else ampm.value[index] = "PM"

    }
}
