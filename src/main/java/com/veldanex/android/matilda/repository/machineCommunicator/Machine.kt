/*
 * Holds an immutable snapshot of one machine's state and folds a stream of device messages into a
 * MutableStateFlow of that snapshot. Each message that carries data replaces the flow's value with
 * a copy in which one field is rebuilt from the message bytes. Log record and logger-point
 * messages instead grow sets, so earlier entries are kept. Collection starts when
 * observeDeviceMessages is called and runs in the given scope until the message flow ends or the
 * scope is cancelled; isAdda separately sorts machine types into two groups.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

import android.util.Log
import com.veldanex.android.matilda.bluetooth.api.DeviceMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BodInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BusVoltageInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BusVoltageMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ClosedSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FaultsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FaultsMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FwInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FwInfoMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.HardwareTempsMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.HwTempInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.LoggerDataInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.LoggerDataMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.PowerInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.PowerInfoMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ProgramModeMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.RecordIdMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.RecordInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.RecordInfoMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.SystemStatusInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.SystemStatusMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.TestControlInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.TestControlMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createBusVoltageInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createFaultInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createFwInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createHwTempInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createLoggerDataInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createPowerInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createSystemStatusInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createTestControlInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.dataToRecordInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.convertToFloat
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.littleEndianConversion
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.toMode
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.toState
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.CurrentTimeDateMessage
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.MachineNameMessage
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.ProcessTemperatureMessage
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.ProgramStateMessage
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.ProgramTimeMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map

/**
 * Every field except machineID has a default, so a Machine can be built from an ID alone and then
 * filled in through copy as messages arrive. Because this is a data class, equality is by field
 * values, and a MutableStateFlow holding it does not emit when an update yields an equal Machine.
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

/**
 * True for every Ada variant and for Unknown, false only for Matilda; the when is an expression
 * with no else, so a new Type value will not compile until it is classified here.
 */
fun Type.isAdda() = when(this) {
    Type.Unknown, Type.Ada10G, Type.Ada30G, Type.Ada60G -> true
    Type.Matilda -> false
}

// Applies each incoming device message to the matching field of the machine state
fun MutableStateFlow<Machine>.observeDeviceMessages(
    messages: Flow<DeviceMessage>,
    deviceScope: CoroutineScope = CoroutineScope(Dispatchers.IO),
) {
    // The map stage runs only for its side effect of assigning value, and its results are
    // discarded; launchIn collects the flow in deviceScope and returns a Job that this function
    // does not keep or return.
    messages
        .map {
            // A message whose data is null skips the whole update, so the state stays as it was.
            it.data?.let { data ->
                Log.d("DevLog444", "message $it ${data.contentToString()}")
                // Each branch yields either the current value or a copy with one field replaced,
                // and that result becomes the new state. CurrentTimeDateMessage and
                // RecordIdMessage are matched explicitly, which keeps them out of the
                // error-logging else branch without changing anything.
                value = when (it) {
                    is ProgramModeMessage -> value.copy(programMode = data.toMode)
                    is ProgramStateMessage -> value.copy(programState = data.toState)
                    is CurrentTimeDateMessage -> value
                    is FaultsMessage -> value.copy(faultState = createFaultInfo(data))
                    is MachineNameMessage -> value.copy(name = data.decodeToString())
                    is ProcessTemperatureMessage -> value.copy(tempInCelsius = Temperature(data.convertToFloat()))
                    is ProgramTimeMessage -> value.copy(timeRemaining = data.littleEndianConversion())
                    is BusVoltageMessage -> value.copy(busVoltage = createBusVoltageInfo(data))
                    is PowerInfoMessage -> value.copy(powerInfo = createPowerInfo(data))
                    is HardwareTempsMessage -> value.copy(hardwareTemps = createHwTempInfo(data))
                    is SystemStatusMessage -> value.copy(systemStatus = createSystemStatusInfo(data))
                    is TestControlMessage -> value.copy(testControl = createTestControlInfo(data))
                    is FwInfoMessage -> value.copy(machFwInfo = data.createFwInfo())
                    is RecordInfoMessage -> {
                        // The set is copied before adding, so the previous Machine's logRecords is
                        // not modified. Set semantics mean a record equal to one already held is
                        // not stored twice.
                        val newSet = value.logRecords.toMutableSet()
                        Log.d("DevLog","byte array ${data.contentToString()}")
                        // Parsing happens before the add, so a parse failure throws out of the map
                        // stage rather than storing a partial record.
                        val newLog = data.dataToRecordInfo()
                        Log.d("DevLog","newLog $newLog")
                        newSet.add(newLog)
                        value.copy(logRecords = newSet)
                    }
                    is RecordIdMessage -> value
                    is LoggerDataMessage -> {
                        // Points also accumulate; sorting by record and pointId on every add keeps
                        // them ordered even when they arrive out of order.
                        val newSet = value.logPoints.toSortedSet(compareBy({ it.recordId }, { it.pointId }))
                        // toSortedSet builds a new set, leaving the previous state's logPoints
                        // untouched. For example, holding (record 1, point 2) and then adding (1,
                        // 1) and (2, 0) gives the order (1, 1), (1, 2), (2, 0), whatever order
                        // they arrived in.
                        newSet.add(data.createLoggerDataInfo())
                        // The comparator treats points with the same record and pointId as equal, so
                        // a later such point is dropped and the earlier one is kept.
                        value.copy(logPoints = newSet)
                    }
                    else -> {
                        // A message type not matched above is logged and otherwise ignored, so one
                        // unexpected characteristic does not stop the collection.
                        Log.e("Error", "Unrecognized Message")
                        // Returning the unchanged value keeps the assignment to value a no-op for
                        // unrecognised messages.
                        value
                    }
                }
            }
        }
        .launchIn(deviceScope)
}
