/*
 * Wraps a BleDevice for the firmware-info service; observe is its only action and sends two
 * commands.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services

import com.veldanex.android.matilda.bluetooth.api.DeviceService
import com.veldanex.android.matilda.bluetooth.device.BleDevice
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BodCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FwInfoCommand
import java.util.UUID

class FwInfoService(
    val device: BleDevice
): DeviceService {
    companion object {
        const val NAME = "Matilda FW Info Feature"
        const val SERVICE_ID = "5bec1300-a6b3-1202-1289-45d52af22793"
        val SERVICE_UUID = UUID.fromString(SERVICE_ID)
    }

    override val id: String
        get() = FwInfoService.SERVICE_ID
    override val name: String
        get() = FwInfoService.NAME

    /**
     * Sends FwInfoCommand before BodCommand; each call builds new command objects.
     */
    fun observe(){
        device.sendCommand(FwInfoCommand())
        device.sendCommand(BodCommand())
    }
}
