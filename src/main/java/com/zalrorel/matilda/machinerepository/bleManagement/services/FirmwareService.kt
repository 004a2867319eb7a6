/*
 * Describes a BLE service for a device and exposes the fixed NAME and SERVICE_ID through
 * DeviceService's name and id, so callers can match the service.
 */
package com.zalrorel.matilda.machinerepository.bleManagement.services

import com.veldanex.android.matilda.bluetooth.api.DeviceService
import com.veldanex.android.matilda.bluetooth.device.BleDevice

class FirmwareService(val device: BleDevice) : DeviceService {
    companion object {
        const val NAME = "Matilda Feature"
        const val SERVICE_ID = "0000FE59-0000-1000-8000-00805F9B34FB"
    }

    override val name: String = NAME
    override val id = SERVICE_ID
}
