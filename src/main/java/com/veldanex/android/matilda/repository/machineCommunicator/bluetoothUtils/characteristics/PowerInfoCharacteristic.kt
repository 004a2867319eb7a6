package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

val POWER_INFO_UUID: UUID = UUID.fromString("5BEC1102-A6B3-1202-1289-45D52AF22793")

fun createPowerInfo(piByteArray: ByteArray): PowerInfo{
    val piByteBuffer = ByteBuffer.wrap(piByteArray).order(ByteOrder.LITTLE_ENDIAN)
    // The payload must hold at least 17 bytes: floats at offsets 0, 4, 8, 12 and states at 16.
    // Shorter input throws IndexOutOfBoundsException.
    val piStatesValue = piByteBuffer.get(16).toInt()
    // Byte 16 packs the three line states as 2-bit fields: L1 in bits 0-1, L2 in bits 2-3, L3 in bits 4-5
    val stateL1 = piStatesValue and 3
    val stateL2 = (piStatesValue shr 2) and 3
    // Example: byte 0x24 gives L1=0 (OFF), L2=1 (ON), L3=2 (OVER_CURRENT); bits 6-7 are ignored.
    val stateL3 = (piStatesValue shr 4) and 3
    return PowerInfo(piByteBuffer.getFloat(0), piByteBuffer.getFloat(4),
        piByteBuffer.getFloat(8), piByteBuffer.getFloat(12),
        PowerState(stateL1), PowerState(stateL2),
        PowerState(stateL3))
}
