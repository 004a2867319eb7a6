/*
 * Decodes the firmware info payload as a 16-byte UTF-8 serial followed by major, minor and two
 * modifier bytes. A payload shorter than 20 bytes makes the reads throw. Any padding bytes inside
 * the first 16 stay in the serial.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

val FW_INFO_UUID: UUID = UUID.fromString("5BEC1301-A6B3-1202-1289-45D52AF22793")

fun ByteArray.createFwInfo(): FwInfo {
    val data = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)

    val serialNum = String(this, 0, 16, Charsets.UTF_8)
    val major = data.get(16)
    val minor = data.get(17)
    val modifier1 = data.get(18).toChar()
    val modifier2 = data.get(19).toChar()

    return FwInfo.InfoLoaded(
        serialNum,
        major,
        minor,
        modifier1,
        modifier2
    )
}
