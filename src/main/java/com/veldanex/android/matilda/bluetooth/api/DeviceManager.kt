/*
 * Scans for peripherals that pass the filter, wraps each newly heard address in a BleDevice, and
 * streams the list of distinct advertisements as a flow. Call configureManager before getDevice
 * has to build a device from a bare address, and call configureScanner before a scan so it uses
 * the given settings. While scanning, a timer empties the advertisement list every ten seconds, so
 * each later emission lists only devices heard since then. Devices found by a scan stay cached for
 * getDevice until the next scan starts.
 */
package com.veldanex.android.matilda.bluetooth.api

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanSettings
import com.veldanex.android.matilda.bluetooth.device.BleDevice
import com.veldanex.android.matilda.bluetooth.kable.createDevice
import com.veldanex.android.matilda.bluetooth.scanner.BleScanner
import com.veldanex.android.matilda.bluetooth.scanner.getScanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

class DeviceManager(
    private val featureFactory: FeatureFactory,
    private val filter: ScannerFilter<BleAdvertisement>
) {
    /**
     * This is lateinit, so reading it before configureManager throws.
     */
    private lateinit var btManager: BluetoothManager
    private var timerJob: Job? = null
    private var bleScanner = BleScanner()
    /**
     * Holds devices by address, either found by a scan or built by getDevice.
     */
    private val knownDevices: MutableMap<BleAddress, BleDevice> = mutableMapOf()
    private val knownAdvertisement: MutableList<BleAdvertisement> = mutableListOf()

    fun configureScanner(settings: ScanSettings) {
        bleScanner = settings.getScanner
    }

    fun configureManager(newBTManager: BluetoothManager) {
        btManager = newBTManager
    }

    /**
     * Each new collection resets both caches, so results from earlier scans are dropped.
     */
    fun scan(): Flow<List<BleAdvertisement>> = callbackFlow {
        knownAdvertisement.clear()
        knownDevices.clear()
        bleScanner.start(filter) {
            if (!knownDevices.contains(BleAddress(it.address))) {
                val device = it.createDevice(featureFactory)
                knownDevices[BleAddress(device.address)] = device
            }

            synchronized(knownAdvertisement) {
                if (knownAdvertisement.firstOrNull { i -> i.address == it.address } == null) {
                    knownAdvertisement.add(BleAdvertisement(it.device))
                    // The same mutable list instance is sent every time, so collectors also see
                    // later additions and timer clears.
                    trySend(knownAdvertisement)
                }
            }
        }
        setTimer()
        // Runs when the collector cancels, and stops the scanner and the timer loop with it.
        awaitClose {
            stopScan()
            channel.close()
        }
    }

    // Clears the seen advertisements every 10 seconds while scanning.
    private fun setTimer() {
        timerJob = CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            // The loop checks the flag only after each ten-second wait, so it can run one more
            // sleep after stopScan.
            while (bleScanner.isScanning) {
                delay(10000)
                synchronized(knownAdvertisement) { knownAdvertisement.clear() }
            }
        }
    }

    fun stopScan() {
        bleScanner.stop()
        synchronized(knownAdvertisement) { knownAdvertisement.clear() }
    }

    /**
     * Prefers a device found by the last scan; otherwise builds one from the address and keeps it.
     */
    fun getDevice(address: BleAddress): BleDevice {
        // For example, an address not seen in the last scan is built through btManager and cached,
        // and later calls return that same instance.
        return knownDevices.getOrPut(address) { btManager.createDevice(address.value, featureFactory) }
    }
}
