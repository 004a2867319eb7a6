/*
 * Builds BleDevice instances either from a scan result or from a bare address, wrapping each one
 * in a Kable peripheral. Both paths share one file-level IO scope and one KablePeripheralCreator.
 */
package com.veldanex.android.matilda.bluetooth.kable

import android.bluetooth.BluetoothManager
import com.veldanex.android.matilda.bluetooth.api.FeatureFactory
import com.veldanex.android.matilda.bluetooth.api.ScannerResult
import com.veldanex.android.matilda.bluetooth.device.BleDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * SupervisorJob keeps a failing child coroutine from cancelling the scope that every device's
 * peripheral shares.
 */
private val deviceScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
private val peripheralCreator = KablePeripheralCreator()

/**
 * Uses the scan's advertisement, so the peripheral is built from what was seen during scanning.
 */
fun ScannerResult.createDevice(featureFactory: FeatureFactory): BleDevice =
    BleDevice(
        name = name,
        address = address,
        featureFactory = featureFactory,
        peripheral = peripheralCreator.createPeripheral(scope = deviceScope, advertisement = device)
    )

fun BluetoothManager.createDevice(address: String, featureFactory: FeatureFactory): BleDevice {
    // getRemoteDevice throws IllegalArgumentException for a malformed address, and the returned
    // device's name may be null.
    val bluetoothDevice = adapter.getRemoteDevice(address)

    return BleDevice(
        name = bluetoothDevice.name,
        address = bluetoothDevice.address,
        featureFactory = featureFactory,
        peripheral = peripheralCreator.createPeripheral(scope = deviceScope, device = bluetoothDevice)
    )
}
