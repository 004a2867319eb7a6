/*
 * Decodes a record info notification into a RecordInfo from fixed byte offsets, with safeReadTime
 * turning bytes 12 to 18 into a local start time.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import android.util.Log
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.byteToInt
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.convertToFloat
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.toMode
import java.nio.ByteBuffer
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.UUID

// Define UUID
val RECORD_INFO_UUID: UUID = UUID.fromString("5BEC100C-A6B3-1202-1289-45D52AF22793")

/**
 * Bytes 12 and 13 form a little-endian year (0xE8, 0x07 gives 2024), and bytes 14 to 18 give month
 * through second; these are read as UTC and shifted to the system zone. Any exception, such as a
 * short buffer or an invalid field, yields the fallback date.
 */
fun safeReadTime(buffer: ByteArray): LocalDateTime {
    return try {
        OffsetDateTime.of(
            ByteBuffer.wrap(byteArrayOf(buffer[13], buffer[12])).short.toInt(), //year
            buffer[14].byteToInt(), //month
            buffer[15].byteToInt(), //day
            buffer[16].byteToInt(), //hour
            buffer[17].byteToInt(), //minute
            buffer[18].byteToInt(), //second
            0,
            ZoneOffset.UTC
        ).atZoneSameInstant(
            ZoneId.systemDefault()).toLocalDateTime()
    } catch (e: Exception) {
        Log.d("Morgan", "Bad Date error in RecordInfo data $e")
        // Fixed fallback date when the timestamp bytes are not a valid date
        OffsetDateTime.of(2024, 1, 1, 1, 1, 1, 0, ZoneOffset.UTC).atZoneSameInstant(
            ZoneId.systemDefault()).toLocalDateTime()
    }
}

//Data Transfer
fun ByteArray.dataToRecordInfo(): RecordInfo {
    // recordId is bytes 0 and 1 little-endian, zero-padded so it stays within 0 to 65535; fewer
    // than 12 bytes throws here, since only the time is guarded.
    return RecordInfo(
        recordId = ByteBuffer.wrap(byteArrayOf(0, 0, this[1], this[0])).int,
        recordCount = this[2].byteToInt(),
        programMode = byteArrayOf(this[3]).toMode,
        current = this.sliceArray(4..7).convertToFloat(),
        faults = this.sliceArray(8..11),
        startTime = safeReadTime(this)
    )

}
