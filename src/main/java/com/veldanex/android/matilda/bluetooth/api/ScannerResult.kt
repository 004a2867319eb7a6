package com.veldanex.android.matilda.bluetooth.api

import com.juul.kable.Advertisement

/** Describes a Bluetooth peripheral discovered during a scan. */
interface ScannerResult {
    val rssi: Int
    val address: String
    val name: String?
    val scanData: ByteArray?
    /**
     * The underlying advertisement, used to build a BleAdvertisement.
     */
    val device: Advertisement
}
