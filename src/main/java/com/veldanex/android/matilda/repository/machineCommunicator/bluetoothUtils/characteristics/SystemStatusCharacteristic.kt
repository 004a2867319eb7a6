/*
 * Decodes only the first byte: bits 0 to 2 are the tank, right lid and left lid flags, and bits 3
 * and 4 the motor state 0 to 3, so 0x1D gives true, false, true, 3. Empty input throws.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import java.util.UUID

val SYSTEM_STATUS_UUID: UUID = UUID.fromString("5BEC1104-A6B3-1202-1289-45D52AF22793")

fun createSystemStatusInfo(ssByteArray: ByteArray) : SystemStatusInfo {
    val statusByte = ssByteArray.first().toInt()
    return SystemStatusInfo(
        switchTankLevel = (statusByte and 0x01) == 1,
        switchLidRight = ((statusByte shr 1) and 0x01) == 1,
        switchLidLeft = ((statusByte shr 2) and 0x01) == 1,
        motorState = ((statusByte shr 3) and 0x03)
    )
}
