/*
 * Presents a BleMessage carrying bus voltage data as a DeviceMessage; type, data and error are
 * captured when it is constructed, and the data is left raw.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.bluetooth.api.DeviceMessage
import com.veldanex.android.matilda.bluetooth.device.BleMessage

class BusVoltageMessage(bleMessage: BleMessage): DeviceMessage {
    override val type: CommandType = bleMessage.type
    override val data: ByteArray? = bleMessage.data
    override val e: Throwable? = bleMessage.e
}
