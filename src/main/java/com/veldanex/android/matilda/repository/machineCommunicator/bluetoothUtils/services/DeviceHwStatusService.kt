/*
 * Wraps a BleDevice for the hardware-status service and sends characteristic commands through
 * device.sendCommand. observe batches five status requests, ending with the test-control
 * subscription, and writeTestControl sends one test-control write. Apart from the device the class
 * holds no state; id and name return the companion constants.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services

import android.util.Log
import com.veldanex.android.matilda.bluetooth.api.DeviceService
import com.veldanex.android.matilda.bluetooth.device.BleDevice
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BusVoltageCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.HardwareTempsCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.PowerInfoCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.SubscribeTestControlCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.SystemStatusCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.TestControlInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.WriteTestControlCommand
import java.util.UUID

class DeviceHwStatusService(
    val device: BleDevice
): DeviceService {
    companion object {
        const val NAME = "Matilda HW Status Feature"
        const val SERVICE_ID = "5bec1100-a6b3-1202-1289-45d52af22793"
        val SERVICE_UUID = UUID.fromString(SERVICE_ID)
    }
    override val id: String
        get() = DeviceHwStatusService.SERVICE_ID
    override val name: String
        get() = DeviceHwStatusService.NAME

    /**
     * Sends bus voltage, power info, hardware temperatures, system status and the test-control
     * subscription in that order, which differs from HwStatusCommand's declaration order.
     */
    fun observe(){
        device.sendCommand(BusVoltageCommand())
        device.sendCommand(PowerInfoCommand())
        device.sendCommand(HardwareTempsCommand())
        device.sendCommand(SystemStatusCommand())
        device.sendCommand(SubscribeTestControlCommand())
    }

    /**
     * Logs the test control's string form under DebugLog before passing it unchanged into a write
     * command.
     */
    fun writeTestControl(testControl: TestControlInfo){
        Log.d("DebugLog", "Sending TestControl $testControl")
        device.sendCommand(WriteTestControlCommand(testControl))
    }

}
