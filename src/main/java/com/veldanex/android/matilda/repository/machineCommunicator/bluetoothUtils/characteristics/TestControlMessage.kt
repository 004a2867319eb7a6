/*
 * Adapts a BleMessage to the DeviceMessage interface by reading its type, data and e once, when
 * the wrapper is constructed.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.DeviceMessage
import com.veldanex.android.matilda.bluetooth.device.BleMessage

class TestControlMessage(bleMessage: BleMessage) : DeviceMessage {
    override val type = bleMessage.type
    override val data = bleMessage.data
    override val e = bleMessage.e
}
