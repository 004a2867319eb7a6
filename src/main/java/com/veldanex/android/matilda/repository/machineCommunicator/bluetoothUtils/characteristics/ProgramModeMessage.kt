/*
 * Wraps a BleMessage as a DeviceMessage by copying its type, data and e into read-only fields when
 * constructed; the nullable data and e pass through unchanged.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.bluetooth.api.DeviceMessage
import com.veldanex.android.matilda.bluetooth.device.BleMessage

class ProgramModeMessage(bleMessage: BleMessage) : DeviceMessage {
    override val type: CommandType = bleMessage.type
    override val data: ByteArray? = bleMessage.data
    override val e: Throwable? = bleMessage.e

}
