/*
 * Describes one GATT operation on a peripheral: its kind, its service and characteristic UUIDs,
 * and an optional descriptor and payload. It also builds the Kable handles the operation needs
 * from those UUIDs.
 */
package com.veldanex.android.matilda.bluetooth.api

import com.juul.kable.Characteristic
import com.juul.kable.Descriptor
import com.juul.kable.characteristicOf
import com.juul.kable.descriptorOf
import java.util.UUID

open class BleCommand(
    val type: CommandType,
    val serviceUuid: UUID,
    val characteristicUUID: UUID,
    val descriptorUUID: UUID? = null,
    val data: ByteArray? = null
) {

    /**
     * A new handle is built from the UUID strings on every access.
     */
    val characteristic: Characteristic
        get() = characteristicOf(
            service = serviceUuid.toString(),
            characteristic = characteristicUUID.toString()
        )
    /**
     * Use this only when descriptorUUID is set, because a null UUID becomes the text "null".
     */
    val descriptor: Descriptor
        get() = descriptorOf(
            service = serviceUuid.toString(),
            characteristic = characteristicUUID.toString(),
            descriptor = "$descriptorUUID"
        )
}
