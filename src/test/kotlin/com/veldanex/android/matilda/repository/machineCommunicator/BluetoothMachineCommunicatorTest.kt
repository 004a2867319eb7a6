/*
 * Runs BluetoothMachineCommunicator against a machine served by startHost. The first test
 * connects, reads the machine's name and dwell settings, starts a cycle and then watches the link
 * drop. The second test checks that a machine that cannot be reached ends in GivenUp and stays
 * there. Each reply is awaited by an async block started UNDISPATCHED, so its flow is being
 * collected before the call that makes the machine answer. runBlocking with withTimeout then
 * limits each wait to 10 s.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

import android.bluetooth.BluetoothManager
import android.content.Context
import com.veldanex.android.matilda.await
import com.veldanex.android.matilda.bluetooth.api.DeviceManager
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.FeatureLoader
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.DwellSettingsMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createDwellSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.scanFilter
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.SettingsCommand
import standin.startHost
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.MachineNameMessage
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.ProgramStateMessage
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.toState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInMachine

@RunWith(RobolectricTestRunner::class)
class BluetoothMachineCommunicatorTest {

    @Test
    fun connectsReadsWritesAndSeesTheLinkDrop() {
        val machine = StandInMachine("00:11:22:33:44:01", "Barn 1", temperature = 38.5f)
        val app = startHost(machine)
        val deviceManager = DeviceManager(FeatureLoader(), scanFilter)
        // The list communicator is initialized on the same DeviceManager before the communicator
        // that uses it is built.
        BluetoothMachineListCommunicator(deviceManager).initialize(app, Context.BLUETOOTH_SERVICE)
        val communicator = BluetoothMachineCommunicator(deviceManager)
        val id = machine.address

        communicator.connectMachine(id)
        // Blocks until the state is Connected; every read and command below comes only after this.
        communicator.observeMachineState(id).await { it == ConnectionState.Connected }

        // The collector is in place before observe(id) makes the machine send its name; only READ
        // messages are taken.
        val name = CoroutineScope(Dispatchers.IO).async(start = CoroutineStart.UNDISPATCHED) {
            communicator.getDeviceMessageFlow(id, MachineNameMessage::class).first { it.type == CommandType.READ }
        }
        communicator.observe(id)
        // The name characteristic's bytes decode to the machine's name.
        runBlocking { assertEquals("Barn 1", withTimeout(10_000) { name.await() }.data!!.decodeToString()) }

        val dwell = CoroutineScope(Dispatchers.IO).async(start = CoroutineStart.UNDISPATCHED) {
            // This collector is subscribed before the ReadDwellSettings command is sent, and it
            // takes the first dwell message that arrives.
            communicator.getDeviceMessageFlow(id, DwellSettingsMessage::class).first()
        }
        communicator.sendCommand(id, SettingsCommand.ReadDwellSettings)
        // 39 is the feed temperature the machine holds unless a test changes it.
        runBlocking { assertEquals(39f, withTimeout(10_000) { dwell.await() }.data!!.createDwellSettingsInfo().feedTemperature) }

        val heating = CoroutineScope(Dispatchers.IO).async(start = CoroutineStart.UNDISPATCHED) {
            // Messages are skipped until the program state byte maps to PasteurizationHeating.
            communicator.getDeviceMessageFlow(id, ProgramStateMessage::class)
                .first { it.data?.toState == ProgramState.PasteurizationHeating }
        }
        communicator.startCycle(id, ProgramMode.PasteurizeFeedNow)
        runBlocking { withTimeout(10_000) { heating.await() } }
        // Starting PasteurizeFeedNow leaves mode 0x02 on the machine.
        assertEquals(0x02, machine.programMode)

        // Unconfined sees each state as it is set: the layer reconnects at once after a drop
        val dropped = CoroutineScope(Dispatchers.Unconfined).async(start = CoroutineStart.UNDISPATCHED) {
            // first returns on the first Disconnected; an Unconfined collector sees it before the
            // reconnect replaces it.
            communicator.observeMachineState(id).first { it is ConnectionState.Disconnected }
        }
        machine.goAway()
        runBlocking { withTimeout(10_000) { dropped.await() } }
    }

    /** A machine out of range is given up after 20 s and then left alone, not tried again. */
    @Test
    fun aMachineOutOfRangeIsGivenUpForGood() {
        val machine = StandInMachine("00:11:22:33:44:02", "Barn 2")
        val app = startHost(machine)
        // The machine goes away before any connect, so every attempt fails.
        machine.goAway()
        val deviceManager = DeviceManager(FeatureLoader(), scanFilter)
        BluetoothMachineListCommunicator(deviceManager).initialize(app, Context.BLUETOOTH_SERVICE)
        val communicator = BluetoothMachineCommunicator(deviceManager)

        communicator.connectMachine(machine.address)
        val state = communicator.observeMachineState(machine.address)
        // The 30 s limit covers the 20 s give-up time with room to spare.
        runBlocking { withTimeout(30_000) { state.first { it == ConnectionState.GivenUp } } }
        // After 8 s more, the current state read by first() must still be GivenUp, showing that no
        // new attempt was started.
        Thread.sleep(8_000)
        assertEquals(ConnectionState.GivenUp, runBlocking { state.first() })
    }
}
