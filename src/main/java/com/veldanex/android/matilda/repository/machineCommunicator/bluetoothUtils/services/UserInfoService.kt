/*
 * Identifies the machine's user-info Bluetooth service to the device layer. The id and name come
 * from companion constants.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services

import com.veldanex.android.matilda.bluetooth.api.DeviceService
import com.veldanex.android.matilda.bluetooth.device.BleDevice

import java.util.UUID

class UserInfoService(val device: BleDevice) : DeviceService {
    override val id: String = SERVICE_ID
    override val name: String = NAME

    companion object {
        const val SERVICE_ID = "5bec1400-a6b3-1202-1289-45d52af22793";
        /**
         * Parsed once from SERVICE_ID at class initialisation, so the string and UUID forms stay
         * in step; a malformed id would throw there.
         */
        val SERVICE_UUID: UUID = UUID.fromString(SERVICE_ID)
        const val NAME = "Matilda User Info Feature"
    }
}
