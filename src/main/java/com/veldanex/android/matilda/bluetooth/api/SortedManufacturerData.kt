/*
 * Holds an integer code paired with its raw byte payload as one value.
 */
package com.veldanex.android.matilda.bluetooth.api

data class SortedManufacturerData(val code: Int, val data: ByteArray) {
}
