/*
 * Maps a service UUID to a device feature, or to null, and turns raw BLE messages into device
 * messages.
 */
package com.veldanex.android.matilda.bluetooth.api

import com.veldanex.android.matilda.bluetooth.device.BleDevice
import com.veldanex.android.matilda.bluetooth.device.BleMessage

interface FeatureFactory {
    fun loadFeature(serviceUUID: String, device: BleDevice): DeviceService?
    fun parseMessage(message: BleMessage): DeviceMessage
}
