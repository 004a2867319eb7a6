/*
 * Contract for one device feature, which is identified by a string id and a name.
 */
package com.veldanex.android.matilda.bluetooth.device

interface BleDeviceFeature {

    val id: String
    val name: String

}
