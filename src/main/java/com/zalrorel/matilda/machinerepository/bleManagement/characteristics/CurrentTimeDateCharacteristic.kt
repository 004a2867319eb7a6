/*
 * Packs one UTC clock reading into the seven-byte payload written to the current time-and-date
 * characteristic.
 */
package com.zalrorel.matilda.machinerepository.bleManagement.characteristics

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.UUID

val CURRENT_TIME_DATE_UUID: UUID = UUID.fromString("5BEC100A-A6B3-1202-1289-45D52AF22793")

// UTC time as 7 bytes: little-endian year, then month, day, hour, minute and second
fun currentTimeDateArray(): ByteArray {
    // The clock is read once so all six fields describe the same instant; putShort fills bytes 0-1
    // (year 513 gives 01 02), the indexed puts fill bytes 2-6, and array() returns all seven
    // bytes.
    val currentTime = LocalDateTime.now(ZoneOffset.UTC)
    return ByteBuffer.allocate(7)
        .order(ByteOrder.LITTLE_ENDIAN)
        .putShort(currentTime.year.toShort())
        .put(2, currentTime.monthValue.toByte())
        .put(3, currentTime.dayOfMonth.toByte())
        .put(4, currentTime.hour.toByte())
        .put(5, currentTime.minute.toByte())
        .put(6, currentTime.second.toByte())
        .array()
}
