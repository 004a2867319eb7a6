/*
 * Runs at most one BLE advertisement scan at a time on a background coroutine, turning matching
 * Kable advertisements into BleScannerResult values for a caller's callback. The scanJob field is
 * the shared state: start replaces it, stop cancels and clears it, and isScanning reads it.
 */
package com.veldanex.android.matilda.bluetooth.scanner

import android.util.Log
import com.veldanex.android.matilda.bluetooth.api.BleAdvertisement
import com.veldanex.android.matilda.bluetooth.api.ScannerFilter
import com.veldanex.android.matilda.bluetooth.api.ScannerResult
import com.juul.kable.Scanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class BleScanner(private val scanner: Scanner = Scanner()) {
    private var scanJob: Job? = null

    val isScanning: Boolean
        get() = scanJob != null

    fun start(
        filter: ScannerFilter<BleAdvertisement>,
        collector: (ScannerResult) -> Unit = {}
    ) {
        // Cancelling first keeps a single active scan job; it also logs "scanStopped" even when
        // nothing was running.
        stop()
        // Each start builds a fresh IO scope with a SupervisorJob, so the scan runs until stop
        // cancels scanJob.
        scanJob = CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            scan(filter, collector)
        }
    }

    fun stop() {
        scanJob?.cancel()
        scanJob = null
        Log.d("BleScanner", "scanStopped")
    }

    private suspend fun scan(
        filter: ScannerFilter<BleAdvertisement>,
        collector: (ScannerResult) -> Unit
    ) {
        Log.d("BleScanner", "scanStarted")
        scanner.advertisements
            .filter { filter.isMatch(BleAdvertisement(it)) }
            .onEach {
                val result = BleScannerResult(
                    name = it.name,
                    address = it.identifier,
                    rssi = it.rssi,
                    scanData = it.manufacturerData?.data,
                    device = it
                )
                collector(result)
            }
            .collect()
    }
}
