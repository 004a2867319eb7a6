package com.veldanex.android.matilda.repository.repository

import android.util.Log
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.MachineCommunicator
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ClosedSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ClosedSettingsMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.DwellSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.DwellSettingsMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.OpenSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.OpenSettingsMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createClosedSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createDwellSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createOpenSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.SettingsCommand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/**
 * Settings access for one machine, addressed by machineId for every read, write and message flow.
 * Instances come from the machine's repository, one per machine.
 */
class MachineSettingsRepository(
    private val machineId: String,
    private val machineCommunicator: MachineCommunicator,
) {
    val machineDwellSettingsInfo: Flow<DwellSettingsInfo> get() {
        return machineCommunicator.getDeviceMessageFlow(
            machineId,
            type = DwellSettingsMessage::class,
        ).map {
            // A WRITE message carries no settings to show, so it triggers a fresh read and emits
            // nothing. The read's reply then comes back through this same flow as a non-WRITE
            // message.
            if (it.type == CommandType.WRITE) {
                //if message is when info is written to machine, reread it to get correct info from machine
                readMachineDwellSettings()
                // The null here is dropped by filterNotNull, so collectors only ever see parsed
                // settings.
                null
                //parse info if message is in response to a read from machine
            } else it.data?.let { data -> data.createDwellSettingsInfo() }
        }.filterNotNull()
    }

    val machineOpenSettingsInfo: Flow<OpenSettingsInfo> get() {
        return machineCommunicator.getDeviceMessageFlow(
            machineId,
            type = OpenSettingsMessage::class,
        ).map {
            // Same rule as the dwell flow: a WRITE triggers a reread and the reply is emitted
            // instead.
            if (it.type == CommandType.WRITE) {
                //if message is when info is written to machine, reread it to get correct info from machine
                readMachineOpenSettings()
                null
                //parse info if  message is in response to a read from machine
            } else it.data?.let { data -> data.createOpenSettingsInfo() }
        }.filterNotNull()
    }

    val machineClosedSettingsInfo: Flow<ClosedSettingsInfo> get() {
        return machineCommunicator.getDeviceMessageFlow(
            machineId,
            type = ClosedSettingsMessage::class,
        ).map {
            // Same rule as the dwell flow: a WRITE triggers a reread and the reply is emitted
            // instead.
            if (it.type == CommandType.WRITE) {
                //if message is when info is written to machine, reread it to get correct info from machine
                readMachineClosedSettings()
                null
                //parse info if  message is in response to a read from machine
            } else it.data?.let { data -> data.createClosedSettingsInfo() }
        }.filterNotNull()
    }

    /**
     * Sends the command and returns nothing. The answer arrives only through
     * getMachineDwellSettingsInfo.
     */
    fun readMachineDwellSettings() {
        machineCommunicator.sendCommand(machineId, SettingsCommand.ReadDwellSettings)
    }

    fun readMachineOpenSettings() {
        machineCommunicator.sendCommand(machineId, SettingsCommand.ReadOpenSettings)
    }

    fun readMachineClosedSettings() {
        machineCommunicator.sendCommand(machineId, SettingsCommand.ReadClosedSettings)
    }

    /**
     * The value read back is what gets emitted, not the value passed in. A collector of the
     * matching flow sees the new settings only after the WRITE message triggers a reread.
     */
    fun saveMachineDwellSettings(dwellSettings: DwellSettingsInfo) {
        machineCommunicator.sendCommand(machineId, SettingsCommand.WriteDwellSettings(dwellSettings))
    }

    fun saveMachineOpenSettings(openSettings: OpenSettingsInfo) {
        Log.d("DevTag", "saveMachineOpenSettings")
        machineCommunicator.sendCommand(machineId, SettingsCommand.WriteOpenSettings(openSettings))
    }

    fun saveMachineClosedSettings(closedSettings: ClosedSettingsInfo) {
        machineCommunicator.sendCommand(machineId, SettingsCommand.WriteClosedSettings(closedSettings))
    }


}
