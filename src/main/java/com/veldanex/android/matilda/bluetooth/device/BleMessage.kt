/*
 * Describes one message for a BLE device, addressed by device address plus service, characteristic
 * and optional descriptor UUID. It carries the command type, optional payload bytes and an
 * optional error.
 */
package com.veldanex.android.matilda.bluetooth.device

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.bluetooth.api.DeviceMessage
import java.util.UUID

open class BleMessage(
    val deviceAddress: String,
    val serviceUuid: java.util.UUID,
    val characteristicUuid: java.util.UUID,
    val descriptorUuid: java.util.UUID? = null,
    override val type: CommandType,
    override val data: ByteArray? = null,
    override val e: Throwable? = null,
) : DeviceMessage {

    /**
     * Copies the service, characteristic and descriptor UUIDs and the type from the BleCommand, so
     * callers pass only the address, payload and error.
     */
    constructor(
        deviceAddress: String,
        bleCommand: BleCommand,
        data: ByteArray?,
        e: Throwable? = null
    ): this(
        deviceAddress,
        bleCommand.serviceUuid,
        bleCommand.characteristicUUID,
        bleCommand.descriptorUUID,
        bleCommand.type,
        data,
        e
    )
}
