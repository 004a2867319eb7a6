/*
 * Decodes a logger data notification into LoggerDataInfo by reversing byte order by hand: each
 * little-endian field is rebuilt in big-endian order, which is ByteBuffer's default order.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.repository.machineCommunicator.Temperature
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.byteToInt
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.toState

import java.nio.ByteBuffer
import java.util.UUID

val LOGGER_DATA_UUID = UUID.fromString("5BEC100B-A6B3-1202-1289-45D52AF22793")

/**
 * Indexes up to this[16], so the payload must hold at least 17 bytes or an
 * ArrayIndexOutOfBoundsException is thrown.
 */
fun ByteArray.createLoggerDataInfo(): LoggerDataInfo {
    return LoggerDataInfo(
        recordId= ByteBuffer.wrap(byteArrayOf(0,0,this[1],this[0])).int,
        pointId= ByteBuffer.wrap(byteArrayOf(0,0,this[3],this[2])).int,
        pointCount= ByteBuffer.wrap(byteArrayOf(0,0,this[5],this[4])).int,
        processTemp= Temperature(ByteBuffer.wrap(byteArrayOf(this[9],this[8],this[7],this[6])).float),
        procesSetPoint= Temperature(ByteBuffer.wrap(byteArrayOf(this[13],this[12],this[11],this[10])).float),
        heatOutput= this[14].byteToInt(),
        programState=byteArrayOf(this[15]).toState,
        tempControllerState = this[16].byteToInt()
    )
}
