/*
 * Decoded status flags; the defaults describe tank normal, both lids open and motor state 0.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

data class SystemStatusInfo(
    val switchTankLevel: Boolean = true, //Normal = 1
    val switchLidRight: Boolean = true,  //Open = 1
    val switchLidLeft: Boolean = true,   //Open = 1
    val motorState: Int = 0,
)
