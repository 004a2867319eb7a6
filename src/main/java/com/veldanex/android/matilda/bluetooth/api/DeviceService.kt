/*
 * Represents a device feature loaded for a service, identified by name and id.
 */
package com.veldanex.android.matilda.bluetooth.api

interface DeviceService {
    val name: String
    val id: String
}
