/*
 * Encodes DwellSettingsInfo into a 14-byte little-endian array: three Shorts at offsets 0, 2 and
 * 4, then Floats at offsets 6 and 10. It decodes with the same offsets, so both directions agree
 * on the layout.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

val DWELL_SETTINGS_UUID: UUID = UUID.fromString("5BEC1202-A6B3-1202-1289-45D52AF22793")

fun DwellSettingsInfo.toByteArray() = ByteBuffer
    .allocate(14)
    .order(ByteOrder.LITTLE_ENDIAN)
    .putShort(0, feedDwellTime)
    .putShort(2, coolDwellTime)
    .putShort(4, warmDwellTime)
    .putFloat(6, feedTemperature)
    .putFloat(10, coolTemperature)
    .array()

/**
 * Input must be at least 14 bytes, or an absolute read throws IndexOutOfBoundsException.
 */
fun ByteArray.createDwellSettingsInfo(): DwellSettingsInfo {
    val buffer = ByteBuffer.wrap(this)
    buffer.order(ByteOrder.LITTLE_ENDIAN)
    return DwellSettingsInfo(
        feedDwellTime = buffer.getShort(0),
        coolDwellTime = buffer.getShort(2),
        warmDwellTime = buffer.getShort(4),
        feedTemperature = buffer.getFloat(6),
        coolTemperature = buffer.getFloat(10),
    )
}
