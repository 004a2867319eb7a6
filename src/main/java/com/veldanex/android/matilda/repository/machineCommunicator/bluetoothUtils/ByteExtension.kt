/*
 * Small conversions between bytes, hex text and little-endian numbers for BLE payloads.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils

import java.nio.ByteBuffer

fun ByteArray.littleEndianConversion(): Double {
    var result = 0
    for (i in this.indices) {
        // Byte i is shifted left by 8*i bits, so [0x34, 0x12] gives 4660.0.
        result = result or ((this[i].toInt() and 0xFF) shl 8 * i)
    }
    return result.toDouble()
}

fun ByteArray.convertToFloat(): Float {

    // Any size other than four returns NaN instead of throwing an exception.
    return if (this.size != 4) Float.NaN
    else {
        val bytes = byteArrayOf(this[3], this[2], this[1], this[0])
        return ByteBuffer.wrap(bytes).float
    }
}

fun ByteArray.toHex(): String =
    joinToString(separator = "") { eachByte -> "%02x".format(eachByte) }

fun Byte.byteToInt(): Int { // converts a byte to an unsigned integer.
    return this.toInt() and 0xFF
}

fun Int.intToByteArray(): ByteArray {
    // Keeps only the low 16 bits, low byte first: 0x1234 gives [0x34, 0x12].
    return byteArrayOf((this and 0xFF).toByte(), ((this shr 8) and 0xFF).toByte())
}
