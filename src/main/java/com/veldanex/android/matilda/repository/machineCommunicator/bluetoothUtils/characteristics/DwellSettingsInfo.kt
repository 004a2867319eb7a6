/*
 * Five dwell settings values with no defaults, read and written by the 14-byte dwell layout
 * functions.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

data class DwellSettingsInfo(
    val feedDwellTime: Short,
    val coolDwellTime: Short,
    val warmDwellTime: Short,
    val feedTemperature: Float,
    val coolTemperature: Float,
)
