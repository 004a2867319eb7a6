/*
 * Carries one scan hit as a data class whose equality and hashing compare the manufacturer byte
 * array by content instead of by reference.
 */
package com.veldanex.android.matilda.bluetooth.scanner

import com.veldanex.android.matilda.bluetooth.api.ScannerResult
import com.juul.kable.Advertisement

data class BleScannerResult(
    override val name: String?,
    override val address: String,
    override val rssi: Int,
    override val scanData: ByteArray?,
    override val device: Advertisement
): ScannerResult {

    // rssi is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BleScannerResult

        if (name != other.name) return false
        if (address != other.address) return false
        // Two null scanData values count as equal, while a null paired with a non-null array does
        // not.
        if (scanData != null) {
            if (other.scanData == null) return false
            if (!scanData.contentEquals(other.scanData)) return false
        } else if (other.scanData != null) return false
        if (device != other.device) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        // The fields are combined with the usual 31 multiplier. The hash covers exactly the fields
        // equals compares, so equal results always hash alike.
        result = 31 * result + address.hashCode()
        result = 31 * result + (scanData?.contentHashCode() ?: 0)
        result = 31 * result + device.hashCode()
        return result
    }
}
