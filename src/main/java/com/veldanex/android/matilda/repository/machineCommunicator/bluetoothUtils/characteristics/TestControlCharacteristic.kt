/*
 * Converts test control state to and from two bytes: byte 0 holds the requested flags and byte 1
 * the active flags, each using bits 0, 1 and 2 for water, heat and motor.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

const val WATER_TEST_BIT = 0
const val HEAT_TEST_BIT = 1
const val MOTOR_TEST_BIT = 2

val TEST_CONTROL_UUID: UUID = UUID.fromString("5BEC1105-A6B3-1202-1289-45D52AF22793")

/**
 * Water uses bit 0 directly; requesting water and motor gives byte 0 = 1 or 4 = 5, and unset flags
 * leave their bits zero.
 */
fun TestControlInfo.toByteArray(): ByteArray {
    var byte1 = 0
    byte1 = byte1 or if (this.waterTestRequested) 1 else 0
    byte1 = byte1 or if (this.heatTestRequested) 1 shl HEAT_TEST_BIT else 0
    byte1 = byte1 or if (this.motorTestRequested) 1 shl MOTOR_TEST_BIT else 0

    var byte2 = 0
    byte2 = byte2 or if (this.waterTestActive) 1 else 0
    byte2 = byte2 or if (this.heatTestActive) 1 shl HEAT_TEST_BIT else 0
    byte2 = byte2 or if (this.motorTestActive) 1 shl MOTOR_TEST_BIT else 0

    Log.d("JordanLog", byte1.toString())
    return byteArrayOf(byte1.toByte(), byte2.toByte())
}

/**
 * Needs at least two bytes or get throws; byte order has no effect on single-byte reads, and extra
 * bytes are ignored.
 */
fun createTestControlInfo(tcByteArray: ByteArray): TestControlInfo {
    val buffer = ByteBuffer.wrap(tcByteArray).order(ByteOrder.LITTLE_ENDIAN)
    val byte1 = buffer.get(0).toInt()
    val byte2 = buffer.get(1).toInt()
    return TestControlInfo(
        waterTestRequested = (byte1 and 0x01) == 1,
        heatTestRequested = ((byte1 shr HEAT_TEST_BIT) and 0x01) == 1,
        motorTestRequested = ((byte1 shr MOTOR_TEST_BIT) and 0x01) == 1,
        waterTestActive = (byte2 and 0x01) == 1,
        heatTestActive = ((byte2 shr HEAT_TEST_BIT) and 0x01) == 1,
        motorTestActive = ((byte2 shr MOTOR_TEST_BIT) and 0x01) == 1
    )
}
