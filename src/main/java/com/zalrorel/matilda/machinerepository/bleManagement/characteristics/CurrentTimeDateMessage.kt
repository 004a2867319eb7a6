/*
 * Wraps a BleMessage as a DeviceMessage typed as a current time-and-date message, forwarding its
 * type, data and e as they stand.
 */
package com.zalrorel.matilda.machinerepository.bleManagement.characteristics

import com.veldanex.android.matilda.bluetooth.api.DeviceMessage
import com.veldanex.android.matilda.bluetooth.device.BleMessage

class CurrentTimeDateMessage(bleMessage: BleMessage) : DeviceMessage {
    override val type = bleMessage.type
    override val data = bleMessage.data
    override val e = bleMessage.e
}
