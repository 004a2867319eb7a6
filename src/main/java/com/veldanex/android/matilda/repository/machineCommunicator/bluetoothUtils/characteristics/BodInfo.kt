package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

/**
 * Model for the info in the born-on date characteristic.
 *
 * @property bodYear Born-on year.
 * @property bodMonth Born-on month.
 * @property bodDay Born-on day.
 * @property processCount Process count.
 */
data class BodInfo(
    val bodYear: Short,
    val bodMonth: Short,
    val bodDay: Short,
    val processCount: Short = 0)
