/*
 * Holds a record id together with two notification flags.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

data class RecordIdInfo(
    val recordId: Short,
    val notificationsEnabled: Boolean,
    val notificationsQueue: Boolean
)
