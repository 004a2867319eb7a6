/*
 * Holds four decoded hardware temperatures, each defaulting to zero when unset.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

data class HwTempInfo(
    val tempTank: Float = 0f,
    val tempMotor: Float = 0f,
    val tempCPU: Float = 0f,
    val tempSSR: Float = 0f
)
