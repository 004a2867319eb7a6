/*
 * Holds the four floats from createBusVoltageInfo in byte order; all default to 0.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

data class BusVoltageInfo(
    val bus1v2: Float = 0.0f,
    val bus1v8: Float = 0.0f,
    val bus3v3: Float = 0.0f,
    val bus24v0: Float = 0.0f
)
