/*
 * Builds a BleScanner from ScanSettings through one shared KableScannerCreator, making a new
 * wrapper on every property read.
 */
package com.veldanex.android.matilda.bluetooth.scanner

import android.bluetooth.le.ScanSettings
import com.veldanex.android.matilda.bluetooth.kable.KableScannerCreator

private val scannerCreator = KableScannerCreator()

val ScanSettings.getScanner: BleScanner
    get() = BleScanner(scannerCreator.getScanner(this))
