/*
 * Encodes OpenSettingsInfo into a 20-byte little-endian open settings payload and decodes such a
 * payload into OpenSettingsInfo. A 32-bit flag word at offset 0 is followed by idle temperature,
 * two feed times, overshoot temperature, overshoot time and reset status.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import android.util.Log

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

const val SETTINGS_BITS_DEFAULT = 0xB0     //BIT7, BIT5 and BIT4 set
const val SETTINGS_BIT_ALERT = 0x08     //BIT3=1 (alert enabled)
const val SETTINGS_BIT_THREEPHASE = 0x04     //BIT2=1 (3-phase) , (default=1-phase)

val OPEN_SETTINGS_UUID = UUID.fromString("5BEC1201-A6B3-1202-1289-45D52AF22793")

fun OpenSettingsInfo.toByteArray(): ByteArray {

    // Starts from the default bits, so with alert on and three-phase set the word becomes 0xB0 |
    // 0x08 | 0x04 = 0xBC.
    var settingsBits = SETTINGS_BITS_DEFAULT
    if (alertOn)
        settingsBits = settingsBits or SETTINGS_BIT_ALERT

    if (threePhase)
        settingsBits = settingsBits or SETTINGS_BIT_THREEPHASE

    Log.d("Dana","Write Open Settings Reset ${resetStatus.ordinal}")
    return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN)
        .putInt(0,settingsBits)
        .putFloat(4,idleTemperature)    // Idle Temp
        .putShort(8,feedTime1.toShort())   // Feed Time 1
        .putShort(10, feedTime2.toShort())  // Feed Time 2
        .putFloat(12,overshootTemp)
        .putShort(16,overshootTime)
        .putChar(18,resetStatus.ordinal.toChar())
        .array()
}

fun ByteArray.createOpenSettingsInfo(): OpenSettingsInfo {
    val bb = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)
    val alertOn = (bb.getInt(0)   and SETTINGS_BIT_ALERT) != 0
    val threePhase = (bb.getInt(0) and SETTINGS_BIT_THREEPHASE) != 0

    val idleTemp = bb.getFloat(4)
    val feedtime1 = bb.getShort(8)
    val feedtime2 = bb.getShort(10)

    val overshootTemp = bb.getFloat(12)
    val overshooTime = bb.getShort(16)
    // Reset status is not read from the payload, so decoding always yields NotResetting.
    val resetStatus = ResetStatus.NotResetting

    return OpenSettingsInfo(alertOn,threePhase,overshootTemp,overshooTime,resetStatus,idleTemp,feedtime1.toInt(),feedtime2.toInt())
}
