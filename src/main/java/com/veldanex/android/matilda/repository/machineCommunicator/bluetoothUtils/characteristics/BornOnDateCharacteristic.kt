/*
 * Decodes born-on date bytes into BodInfo and formats the date month-first.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

val BOD_UUID = UUID.fromString("5BEC1302-A6B3-1202-1289-45D52AF22793")

fun BodInfo.toCompleteDateString():String = String.format("%d/%d/%d",
    this.bodMonth,
    this.bodDay,
    this.bodYear
)

/**
 * Needs 6 little-endian bytes: a short year at 0, a signed-byte month and day at 2 and 3, and a
 * short count at 4.
 */
fun ByteArray.createBodInfo(): BodInfo{
    val byteBuf = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)
    return BodInfo(byteBuf.getShort(0), byteBuf.get(2).toShort(), byteBuf.get(3).toShort(), byteBuf.getShort(4))
}
