package com.veldanex.android.matilda.bluetooth.api

/** A scan filter to match a specific target device. */
interface ScannerFilter<ScannableDevice> {
    /**
     * Returns true when the scanned device is one the scan should report.
     */
    fun isMatch(device: ScannableDevice): Boolean
}
