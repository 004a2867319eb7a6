/*
 * Declares how a machine list is scanned over Bluetooth LE: set up with a context and service
 * string, collect advertisement lists from a flow, stop separately.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

import android.content.Context

import com.veldanex.android.matilda.bluetooth.api.BleAdvertisement

import kotlinx.coroutines.flow.Flow

interface MachineListCommunicator {
    fun initialize(context: Context, service: String)
    fun startScan(): Flow<List<BleAdvertisement>>
    fun stopScan()
}
