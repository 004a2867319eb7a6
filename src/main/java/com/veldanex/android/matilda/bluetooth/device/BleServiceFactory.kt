/*
 * Builds a device's feature map by asking the FeatureFactory to load a feature for the UUID of
 * each discovered service.
 */
package com.veldanex.android.matilda.bluetooth.device

import android.util.Log
import com.veldanex.android.matilda.bluetooth.api.DeviceService
import com.veldanex.android.matilda.bluetooth.api.FeatureFactory
import com.juul.kable.Service

/**
 * A null service list yields an empty map.
 */
fun FeatureFactory.getFeatures(
    device: BleDevice,
    services: List<Service>?
): Map<String, DeviceService> =
    services?.fold(mutableMapOf<String, DeviceService>()) { acc, service ->
        Log.d("OttoLog", "services ${service.serviceUuid}")
        val uuid = service.serviceUuid.toString()
        acc.apply {
            // Services for which loadFeature returns null are skipped, and features with the same
            // id overwrite each other, so the later service wins.
            loadFeature(uuid, device)?.let {
                put(it.id, it)
            }
        }
    } ?: mutableMapOf()
