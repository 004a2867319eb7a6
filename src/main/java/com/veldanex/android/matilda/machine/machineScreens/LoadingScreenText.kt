/*
 * Data class pairing two Ints, loadingScreenText and type, with value-based equality.
 */
package com.veldanex.android.matilda.machine.machineScreens

data class LoadingScreenText(
    val loadingScreenText: Int,
    val type: Int
)
