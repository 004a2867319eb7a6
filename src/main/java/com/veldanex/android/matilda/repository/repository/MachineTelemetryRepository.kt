/*
 * Exposes live telemetry for one machine as four StateFlows, each built from the communicator's
 * message stream for one message type and converted into an info object. Every flow is shared in
 * deviceScope and starts collecting at its first subscriber, holding a default-constructed value
 * until a message with data arrives. getTelemetryData sends request commands through the same
 * communicator and returns nothing, so any readings can only be observed through the flows.
 */
package com.veldanex.android.matilda.repository.repository

import com.veldanex.android.matilda.repository.machineCommunicator.MachineCommunicator
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BusVoltageInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BusVoltageMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.HardwareTempsMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.HwTempInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.PowerInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.PowerInfoMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.SystemStatusInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.SystemStatusMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createBusVoltageInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createHwTempInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createPowerInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createSystemStatusInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.HwStatusCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn

/**
 * machineId scopes both the message flows and every command sent. Because of
 * SharingStarted.Lazily, a flow keeps collecting once started while deviceScope is active, even
 * after all subscribers leave.
 */
class MachineTelemetryRepository(
    private val machineId: String,
    private val machineCommunicator: MachineCommunicator,
    deviceScope: CoroutineScope = CoroutineScope(Dispatchers.IO),
) {
    // Messages without data are skipped.
    val busVoltage: StateFlow<BusVoltageInfo> =
        machineCommunicator.getDeviceMessageFlow(machineId, BusVoltageMessage::class)
            .mapNotNull { message -> message.data?.let { createBusVoltageInfo(it) } }
            .stateIn(
                deviceScope,
                SharingStarted.Lazily,
                BusVoltageInfo(),
            )
    /**
     * Same pattern as busVoltage: a PowerInfoMessage with null data leaves the last value in
     * place, and subscribers see PowerInfo() until the first one with data.
     */
    val powerInfo: StateFlow<PowerInfo> =
        machineCommunicator.getDeviceMessageFlow(machineId, PowerInfoMessage::class)
            .mapNotNull { message -> message.data?.let { createPowerInfo(it) } }
            .stateIn(
                deviceScope,
                SharingStarted.Lazily,
                PowerInfo(),
            )
    /**
     * Starts as HwTempInfo() and changes only when a HardwareTempsMessage carries data.
     */
    val hardwareTemps: StateFlow<HwTempInfo> =
        machineCommunicator.getDeviceMessageFlow(machineId, HardwareTempsMessage::class)
            .mapNotNull { message -> message.data?.let { createHwTempInfo(it) } }
            .stateIn(
                deviceScope,
                SharingStarted.Lazily,
                HwTempInfo(),
            )
    /**
     * Starts as SystemStatusInfo() and changes only on a SystemStatusMessage with data.
     */
    val systemStatus: StateFlow<SystemStatusInfo> =
        machineCommunicator.getDeviceMessageFlow(machineId, SystemStatusMessage::class)
            .mapNotNull { message -> message.data?.let { createSystemStatusInfo(it) } }
            .stateIn(
                deviceScope,
                SharingStarted.Lazily,
                SystemStatusInfo(),
            )

    /**
     * Sends six commands to the same machine in a fixed order, one after another, without waiting
     * for any reply.
     */
    fun getTelemetryData() {
        machineCommunicator.sendCommand(machineId, HwStatusCommand.ReadBusVoltage)
        machineCommunicator.sendCommand(machineId, HwStatusCommand.ReadPowerInfo)
        machineCommunicator.sendCommand(machineId, HwStatusCommand.ReadHardwareTemps)
        machineCommunicator.sendCommand(machineId, HwStatusCommand.ReadSystemStatus)
        // Unlike the four read commands above, this one subscribes, and this class has no flow for
        // its messages.
        machineCommunicator.sendCommand(machineId, HwStatusCommand.SubscribeTestControl)
        // Comes from a different command group and likewise has no flow in this class.
        machineCommunicator.sendCommand(machineId, DeviceFeaturesCommand.FaultsCommand)
    }
}
