/*
 * Declares the operations the app uses to talk to machines: connecting and disconnecting,
 * observing connection state and typed device messages, and sending cycle, name, time, log and
 * test-control requests. Most calls identify a machine by machineId, while getDeviceMessageFlow
 * and sendCommand take an address instead.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

import com.veldanex.android.matilda.bluetooth.api.DeviceMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.TestControlInfo
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

interface MachineCommunicator {

    fun observeMachineState(machineId: String): Flow<ConnectionState>

    fun startCycle(machineId: String, mode: ProgramMode)

    fun stopCycle(machineId: String)

    fun putCurrentTimeDate(machineId: String)

    fun updateMachineName(machineId: String,name: String)

    /**
     * The KClass argument picks the DeviceMessage subtype, so the returned flow is already typed
     * as M and callers need no cast.
     */
    fun <M: DeviceMessage>getDeviceMessageFlow(address: String, type: KClass<M>): Flow<M>

    fun sendCommand(address: String, command: Command)

    fun observeFWInfo(machineId: String)

    fun observe(machineId: String)

    fun connectMachine(machineId: String)

    fun disconnectMachine(machineId: String)

    fun getLogStream(machineId: String, recordId: Int)

    fun changeTestControlsRequested(machineId: String, testControlInfo: TestControlInfo)
}
