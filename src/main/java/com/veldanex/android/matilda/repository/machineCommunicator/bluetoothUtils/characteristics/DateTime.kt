/*
 * Date and time fields; the year is a Short and every other field is a Byte.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

data class DateTime(
    val year: Short,
    val month: Byte,
    val day: Byte,
    val hours: Byte,
    val minutes: Byte,
    val seconds: Byte,
)
