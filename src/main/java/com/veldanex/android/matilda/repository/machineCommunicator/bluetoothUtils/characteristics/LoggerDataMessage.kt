/*
 * Adapts a BleMessage into a DeviceMessage for logger data by reading its data, error and command
 * type once at construction; the data array is shared, not copied.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.bluetooth.api.DeviceMessage
import com.veldanex.android.matilda.bluetooth.device.BleMessage

class LoggerDataMessage(bleMessage: BleMessage): DeviceMessage {
    override val data: ByteArray? = bleMessage.data
    override val e: Throwable? = bleMessage.e
    override val type: CommandType = bleMessage.type
}
