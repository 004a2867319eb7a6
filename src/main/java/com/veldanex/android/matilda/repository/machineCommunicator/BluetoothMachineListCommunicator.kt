/*
 * Adapts DeviceManager to MachineListCommunicator: initialize hands it the system
 * BluetoothManager, while startScan and stopScan pass straight through to its scanning.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

import android.bluetooth.BluetoothManager
import android.content.Context

import com.veldanex.android.matilda.bluetooth.api.BleAdvertisement
import com.veldanex.android.matilda.bluetooth.api.DeviceManager

import kotlinx.coroutines.flow.Flow

class BluetoothMachineListCommunicator(private val deviceManager: DeviceManager) : MachineListCommunicator{
    override fun initialize(context: Context, service: String) {
        // service must name a system service that returns a BluetoothManager, such as
        // Context.BLUETOOTH_SERVICE; otherwise the cast throws.
        deviceManager.configureManager(context.getSystemService(service) as BluetoothManager)
    }

    override fun startScan(): Flow<List<BleAdvertisement>> =
        deviceManager.scan()

    override fun stopScan() {
        deviceManager.stopScan()
    }
}
