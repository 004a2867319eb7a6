/*
 * Adapts a BleMessage to the DeviceMessage interface for born-on date replies by copying its type,
 * data and error at construction; nothing here parses the data.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.bluetooth.api.DeviceMessage
import com.veldanex.android.matilda.bluetooth.device.BleMessage

class BodInfoMessage(bleMessage: BleMessage): DeviceMessage{
    override val type: CommandType = bleMessage.type
    override val data: ByteArray? = bleMessage.data
    override val e: Throwable? = bleMessage.e
}
