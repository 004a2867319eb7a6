/*
 * Adapts a BleMessage to DeviceMessage by reading its type, data and error once at construction,
 * so later reassignments on the BleMessage are not seen here.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.bluetooth.api.DeviceMessage
import com.veldanex.android.matilda.bluetooth.device.BleMessage

class FaultsMessage(bleMessage: BleMessage) : DeviceMessage {
    override val type: CommandType = bleMessage.type
    override val data: ByteArray? = bleMessage.data
    override val e: Throwable? = bleMessage.e
}
