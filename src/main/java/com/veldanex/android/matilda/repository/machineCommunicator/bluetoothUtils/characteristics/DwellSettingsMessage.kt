package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.bluetooth.api.DeviceMessage
import com.veldanex.android.matilda.bluetooth.device.BleMessage

/**
 * Adapts a BleMessage to the DeviceMessage interface by reading its type, data and error once when
 * constructed and exposing them through the overridden properties.
 */
class DwellSettingsMessage(bleMessage: BleMessage) : DeviceMessage {
    override val type: CommandType = bleMessage.type
    override val data: ByteArray? = bleMessage.data
    override val e: Throwable? = bleMessage.e
}
