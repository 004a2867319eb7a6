/*
 * Parses the bus voltage characteristic into BusVoltageInfo.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

val BUS_VOLTAGE_UUID = UUID.fromString("5BEC1101-A6B3-1202-1289-45D52AF22793")

/**
 * Reads four little-endian 32-bit floats at offsets 0, 4, 8 and 12, so the array needs at least 16
 * bytes.
 */
fun createBusVoltageInfo(bvByteArray: ByteArray): BusVoltageInfo{
    val byteBuf = ByteBuffer.wrap(bvByteArray).order(ByteOrder.LITTLE_ENDIAN)
    return BusVoltageInfo(
        byteBuf.getFloat(0),
        byteBuf.getFloat(4),
        byteBuf.getFloat(8),
        byteBuf.getFloat(12)
    )
}
