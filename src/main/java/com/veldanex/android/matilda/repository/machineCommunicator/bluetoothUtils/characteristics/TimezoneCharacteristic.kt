/*
 * Finds the system zone's UTC offset now, in whole minutes, and packs it into the two-byte
 * little-endian payload for TIME_ZONE_UUID. If the zone or offset can't be resolved, the result is
 * 0, which gives the same bytes as UTC.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.UUID

val TIME_ZONE_UUID: UUID = UUID.fromString("5BEC100E-A6B3-1202-1289-45D52AF22793")

/** Current system time zone offset from UTC, in minutes. */
fun getTzOffset(): Short {
    val zone = ZoneId.systemDefault()
    if (zone == null) {
        SentryLogcatAdapter.w("DanaLog", "Failure to retrieve System Time Zone Id")
        return 0
    }
    val instant = Instant.now()
    val offset: ZoneOffset? = zone.rules.getOffset(LocalDateTime.ofInstant(instant, zone))
    if (offset == null) {
        SentryLogcatAdapter.w("DanaLog", "Failure to convert Time Zone Id to an offset value")
        return 0
    }
    // Integer division drops leftover seconds. For example, UTC+5:30 is 19800 seconds, which gives
    // 330.
    val array = offset.totalSeconds.div(60).toShort()
    Log.d("DanaLog", "Timezone value = $array")
    return array
}

/**
 * The low byte goes first: 330 (0x014A) becomes 4A 01, and UTC-5 (-300, 0xFED4) becomes D4 FE.
 */
fun getTimeZoneArray(): ByteArray = ByteBuffer.allocate(2)
    .order(ByteOrder.LITTLE_ENDIAN)
    .putShort(getTzOffset())
    .array()
