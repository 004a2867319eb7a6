package com.veldanex.android.matilda.repository.machineCommunicator

import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BodInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BusVoltageInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ClosedSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FaultsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FwInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.HwTempInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.LoggerDataInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.PowerInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.RecordInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.SystemStatusInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.TestControlInfo

/**
 * Immutable snapshot of one machine's state. Apart from machineID, every field has a default, so a
 * Machine can be built from the ID alone: generation Gen3, type Ada10G, connection Disconnected
 * with no error, temperature 0 °C, and zeroed or empty telemetry. Because those defaults look like
 * real readings, a maintainer cannot tell a zero from a value never received. The nullable fields
 * (name, timeRemaining, faultState) use null for "not reported". Being a data class, updates go
 * through copy(), and equality compares every field, including both log sets.
 */
data class Machine(
    val machineID: MachineID,
    val machineType: Type = Type.Ada10G,
    val generation: Generation = Generation.Gen3,
    val name: String? = null,
    val machFwInfo: FwInfo = FwInfo.NotImplemented,
    val bodInfo: BodInfo = BodInfo(0, 0, 0),
    val programMode: ProgramMode = ProgramMode.Unknown,
    val programState: ProgramState = ProgramState.Unknown,
    val timeRemaining: Double? = null,
    val faultState: FaultsInfo? = null,
    val tempInCelsius: Temperature = Temperature(0f),
    val connectionState: ConnectionState = ConnectionState.Disconnected(),
    val busVoltage: BusVoltageInfo = BusVoltageInfo(),
    val hardwareTemps: HwTempInfo = HwTempInfo(),
    val powerInfo: PowerInfo = PowerInfo(),
    val systemStatus: SystemStatusInfo = SystemStatusInfo(),
    val closedSettings: ClosedSettingsInfo = ClosedSettingsInfo(),
    val testControl: TestControlInfo = TestControlInfo(),
    val logRecords: Set<RecordInfo> = emptySet(),
    val logPoints: Set<LoggerDataInfo> = emptySet(),
)
