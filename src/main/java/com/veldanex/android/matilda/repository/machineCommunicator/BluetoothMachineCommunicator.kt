/*
 * Implements MachineCommunicator over Bluetooth LE. Each call wraps the machine id in a
 * BleAddress, gets the device from DeviceManager, and calls the service object stored under a
 * fixed key in the device's features map. Most calls cast that entry to the expected service type
 * and quietly do nothing when it is missing or of another type. observeMachineState converts the
 * raw BLE state and, on each emission, starts or cancels a delayed heartbeat held in the shared
 * heartbeatJob field. sendCommand forwards a Command only when the device has the feature matching
 * the command's type.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

import android.util.Log

import com.veldanex.android.matilda.bluetooth.api.BleAddress
import com.veldanex.android.matilda.bluetooth.api.DeviceManager
import com.veldanex.android.matilda.bluetooth.api.DeviceMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.TestControlInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesService
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceHwStatusService
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceSettingsService
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.FwInfoService
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.HwStatusCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.SettingsCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.UserInfoCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.toBluetoothCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.toMachineConnectionState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import kotlin.reflect.KClass

class BluetoothMachineCommunicator(private val deviceManager: DeviceManager) : MachineCommunicator {

    /**
     * Pending heartbeat for the whole instance, not per machine. It is set by startHeartbeat and
     * stays non-null until cancelHeartbeat clears it, even after the job has finished.
     */
    private var heartbeatJob: Job? = null

    override fun connectMachine(machineId: String) {
        deviceManager.getDevice(BleAddress(machineId)).connect()
    }

    /**
     * Subscribes to features, hardware status and firmware info, requests one read each of the
     * machine name and settings, then writes the current time and date. Each step is skipped if
     * its feature entry is absent or of another type.
     */
    override fun observe(machineId: String) {
        val device = deviceManager.getDevice(BleAddress(machineId))
        Log.d("KimLogg", "observe Called $machineId")
        (device.features["5bec1000-a6b3-1202-1289-45d52af22793"] as? DeviceFeaturesService)?.observe()
        (device.features["5bec1100-a6b3-1202-1289-45d52af22793"] as? DeviceHwStatusService)?.observe()
        (device.features["5bec1000-a6b3-1202-1289-45d52af22793"] as? DeviceFeaturesService)?.readMachineName()
        (device.features["5bec1200-a6b3-1202-1289-45d52af22793"] as? DeviceSettingsService)?.readSettings()
        (device.features["5bec1300-a6b3-1202-1289-45d52af22793"] as? FwInfoService)?.observe()
        putCurrentTimeDate(machineId)
    }

    /**
     * Repeats only the firmware info subscription from observe, without the other reads or the
     * time write.
     */
    override fun observeFWInfo(machineId: String) {
        val device = deviceManager.getDevice(BleAddress(machineId))
        Log.d("KimLogg", "observe Called $machineId")
        (device.features["5bec1300-a6b3-1202-1289-45d52af22793"] as? FwInfoService)?.observe()

    }

    override fun disconnectMachine(machineId: String) {
        Log.d("KimLog", "disconnectCalled")
        deviceManager.getDevice(BleAddress(machineId)).disconnect()
    }

    /**
     * The start/cancel side effect runs once per emitted state, and only while the returned flow
     * is collected. Connected starts the heartbeat; any other state cancels it.
     */
    override fun observeMachineState(machineId: String): Flow<ConnectionState> {
        return deviceManager.getDevice(BleAddress(machineId)).observeState()
            .map { bleState ->
            val state = bleState.toMachineConnectionState()
            if (state == ConnectionState.Connected) startHeartbeat(machineId)
            else cancelHeartbeat()
            return@map state
        }
    }

    override fun updateMachineName(machineId: String, name: String) {
        (deviceManager.getDevice(BleAddress(machineId)).features["5bec1000-a6b3-1202-1289-45d52af22793"] as? DeviceFeaturesService)
            ?.writeMachineName(name.trim())
    }

    override fun startCycle(machineId: String, mode: ProgramMode) {
        (deviceManager.getDevice(BleAddress(machineId)).features["5bec1000-a6b3-1202-1289-45d52af22793"] as? DeviceFeaturesService)
            ?.startCycle(mode)
    }

    /**
     * Stopping is done by starting a cycle in ProgramMode.Idle on the same feature.
     */
    override fun stopCycle(machineId: String) {
        (deviceManager.getDevice(BleAddress(machineId)).features["5bec1000-a6b3-1202-1289-45d52af22793"] as? DeviceFeaturesService)
            ?.startCycle(ProgramMode.Idle)
    }

    override fun changeTestControlsRequested(machineId: String, testControlInfo: TestControlInfo) {
        (deviceManager.getDevice(BleAddress(machineId)).features["5bec1100-a6b3-1202-1289-45d52af22793"] as? DeviceHwStatusService)
            ?.writeTestControl(testControlInfo)
    }

    override fun getLogStream(machineId: String, recordId: Int) {
        // Only record ids of zero or above are requested; -1 or any other negative value sends
        // nothing.
        if (recordId > -1)
            (deviceManager.getDevice(BleAddress(machineId)).features["5bec1000-a6b3-1202-1289-45d52af22793"] as? DeviceFeaturesService)
                ?.retrieveLogs(recordId)
    }

    override fun putCurrentTimeDate(machineId: String) {
        (deviceManager.getDevice(BleAddress(machineId)).features["5bec1000-a6b3-1202-1289-45d52af22793"] as? DeviceFeaturesService)
            ?.writeCurrentTimeDate()
    }

    /**
     * Keeps only messages that are instances of type, subclasses included, and types the flow as
     * M.
     */
    override fun <M : DeviceMessage> getDeviceMessageFlow(
        address: String,
        type: KClass<M>
    ): Flow<M> =
        deviceManager.getDevice(BleAddress(address)).observeMessages().filterIsInstance(type)

    override fun sendCommand(address: String, command: Command) {
        Log.d("KimLig", "address $address ")
        val device = deviceManager.getDevice(BleAddress(address))
        Log.d("KimLig", "deviceFound $device")
        // Each branch smart-casts the command to its type, so toBluetoothCommand resolves to that
        // type's conversion. A command whose matching feature key is absent, or that matches no
        // listed type, gives null.
        val bluetoothCommand = when {
            command is SettingsCommand && device.features.containsKey("5bec1200-a6b3-1202-1289-45d52af22793") ->
                command.toBluetoothCommand()
            command is HwStatusCommand && device.features.containsKey("5bec1100-a6b3-1202-1289-45d52af22793") ->
                command.toBluetoothCommand()
            command is UserInfoCommand && device.features.containsKey("5bec1400-a6b3-1202-1289-45d52af22793") ->
                command.toBluetoothCommand()
            command is DeviceFeaturesCommand && device.features.containsKey("5bec1000-a6b3-1202-1289-45d52af22793") ->
                command.toBluetoothCommand()
            else -> null
        }
        Log.d("KimLig", "bluetoothCommand $bluetoothCommand")
        // Nothing is sent when no branch matched.
        bluetoothCommand?.let(device::sendCommand)
    }

    // Sends a single heartbeat one minute after the machine connects
    private fun startHeartbeat(address: String) {
        // While a job is held, later Connected emissions do nothing. The field is cleared only by
        // cancelHeartbeat, so a machine that stays connected gets just the one heartbeat.
        if (heartbeatJob != null) return

        // The job runs in its own scope on Dispatchers.IO and is tied to no caller's lifecycle, so
        // cancelHeartbeat is its only stop. Cancelling during the delay drops the heartbeat.
        heartbeatJob = CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            delay(60000L)
            // Goes through sendCommand, so the heartbeat is sent only if the device has the
            // feature key checked for UserInfoCommand.
            sendCommand(address, UserInfoCommand.HeartBeat)
        }
    }

    private fun cancelHeartbeat() {
        // Clearing the field after cancelling lets the next Connected state start a fresh
        // heartbeat.
        heartbeatJob?.cancel()
        heartbeatJob = null
    }
}
