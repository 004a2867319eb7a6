/*
 * Turns a hardware temperature notification payload into an HwTempInfo.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

val HW_TEMPS_UUID: UUID = UUID.fromString("5BEC1103-A6B3-1202-1289-45D52AF22793")

fun createHwTempInfo(htByteArray: ByteArray): HwTempInfo {
    val bb = ByteBuffer.wrap(htByteArray).order(ByteOrder.LITTLE_ENDIAN)
    // Reads tank, motor, CPU and SSR floats at offsets 0, 4, 8 and 12, so a payload shorter than
    // 16 bytes makes getFloat throw IndexOutOfBoundsException.
    return HwTempInfo(bb.getFloat(0),bb.getFloat(4),bb.getFloat(8),bb.getFloat(12))
}
