/*
 * Encodes ClosedSettingsInfo into a 10-byte little-endian array (a Short at offset 0, Floats at
 * offsets 2 and 6) and decodes it with the same offsets, so writing a value and reading it back
 * gives the same value.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

val CLOSED_SETTINGS_UUID: UUID = UUID.fromString("5BEC1203-A6B3-1202-1289-45D52AF22793")

fun ClosedSettingsInfo.toByteArray() = ByteBuffer
    .allocate(10)
    .order(ByteOrder.LITTLE_ENDIAN)
    .putShort(0, pasteurizeDwellTime)
    .putFloat(2, pasteurizeTemp)
    .putFloat(6, processCalibrationOffset)
    .array()

/**
 * The reads use absolute offsets, so an array shorter than 10 bytes makes getFloat throw
 * IndexOutOfBoundsException.
 */
fun ByteArray.createClosedSettingsInfo(): ClosedSettingsInfo {
    val buffer = ByteBuffer.wrap(this)
    buffer.order(ByteOrder.LITTLE_ENDIAN)
    return ClosedSettingsInfo(
        pasteurizeDwellTime = buffer.getShort(0),
        pasteurizeTemp = buffer.getFloat(2),
        processCalibrationOffset = buffer.getFloat(6),
    )
}
