/*
 * Wraps a BleDevice to drive the feature service: each method builds one or more characteristic
 * command objects and hands them to device.sendCommand in a fixed order. observe issues the
 * feature-service requests as one batch, while the other methods each send a single read or write.
 * The class holds no state besides the device, and id and name simply return the companion
 * constants.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services

import android.util.Log
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.ProcessTemperatureCommand
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.ProgramStateCommand
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.ProgramTimeCommand
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.ReadMachineNameCommand
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.WriteCurrentTimeDate
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.WriteMachineNameCommand
import com.veldanex.android.matilda.bluetooth.api.DeviceService
import com.veldanex.android.matilda.bluetooth.device.BleDevice
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FaultsCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.LoggerDataCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ProgramModeCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.RecordIdCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.TimeZoneWriteCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.WriteProgramModeCommand
import java.util.UUID

class DeviceFeaturesService(
    val device: BleDevice
): DeviceService {
    companion object {
        const val NAME = "Matilda Feature"
        /**
         * The service UUIDs in this package differ only in the 1000/1100/1200/1300 block;
         * SERVICE_UUID parses this string once, when the companion is initialized.
         */
        const val SERVICE_ID = "5bec1000-a6b3-1202-1289-45d52af22793"
        val SERVICE_UUID = UUID.fromString(SERVICE_ID)
    }
    override val id: String
        get() = DeviceFeaturesService.SERVICE_ID
    override val name: String
        get() = DeviceFeaturesService.NAME

    /**
     * Sends seven commands in the listed order; FaultsCommand here is the imported characteristic
     * class, not the DeviceFeaturesCommand object of the same name.
     */
    fun observe(){
        device.sendCommand(ProgramModeCommand())
        device.sendCommand(ProgramStateCommand())
        device.sendCommand(ProgramTimeCommand())
        device.sendCommand(FaultsCommand())
        device.sendCommand(ProcessTemperatureCommand())

        device.sendCommand(LoggerDataCommand())
        device.sendCommand(TimeZoneWriteCommand())
    }

    /**
     * Logs the mode's string form under the DebugLog tag, then sends a write command carrying the
     * mode unchanged.
     */
    fun startCycle(programMode: ProgramMode){
        Log.d("DebugLog", "WriteProgramModeCommand ${programMode}")
        device.sendCommand(WriteProgramModeCommand(programMode))
    }

    fun readMachineName() {
        device.sendCommand(ReadMachineNameCommand())
    }

    fun writeMachineName(machineName: String) {
        device.sendCommand(WriteMachineNameCommand(machineName))
    }

    /**
     * Sends the record id exactly as given; no range check happens here.
     */
    fun retrieveLogs(recordId:Int){ device.sendCommand(RecordIdCommand(recordId))}

    fun writeCurrentTimeDate(){ device.sendCommand(WriteCurrentTimeDate())}

}
