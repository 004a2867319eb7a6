/*
 * Wraps a BleDevice for the settings service; readSettings requests all three settings groups, and
 * id and name return the companion constants.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services

import android.util.Log
import com.veldanex.android.matilda.bluetooth.api.DeviceService
import com.veldanex.android.matilda.bluetooth.device.BleDevice
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ReadClosedSettingsCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ReadDwellSettingsCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ReadOpenSettingsCommand
import java.util.UUID

class DeviceSettingsService(
    val device: BleDevice
): DeviceService {
    companion object {
        const val NAME = "Matilda Settings Feature"
        const val SERVICE_ID = "5bec1200-a6b3-1202-1289-45d52af22793"
        val SERVICE_UUID = UUID.fromString(SERVICE_ID)
    }

    override val id: String
        get() = DeviceSettingsService.SERVICE_ID
    override val name: String
        get() = DeviceSettingsService.NAME

    /**
     * Logs under the SettingsLog tag, then sends the open, dwell and closed read commands in that
     * order; this class sends no writes, and the write variants are handled by the
     * toBluetoothCommand mapping instead.
     */
    fun readSettings(){
        Log.d("SettingsLog", "Sending Read Settings")
        device.sendCommand(ReadOpenSettingsCommand())
        device.sendCommand(ReadDwellSettingsCommand())
        device.sendCommand(ReadClosedSettingsCommand())
    }
}
