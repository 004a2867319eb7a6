/*
 * Checks that a BLE scan through DeviceManager with the app's scanFilter reports only the machine
 * served by startHost, and that the machine's manufacturer data decodes back to the values it was
 * built with. The scan runs in an async block that is already collecting before the loop starts.
 * Until that block completes, the loop feeds another company's advertisement into every scan
 * callback registered on the shadowed scanner. parseAdvertisementData then turns the kept payload
 * into name, type, generation, program mode and state, temperature and fault word, and each is
 * compared with the machine's settings.
 */
package com.veldanex.android.matilda.bluetooth

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import com.veldanex.android.matilda.bluetooth.api.BleAdvertisement
import com.veldanex.android.matilda.bluetooth.api.DeviceManager
import com.veldanex.android.matilda.repository.machineCommunicator.Generation
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramState
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.FeatureLoader
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.parseAdvertisementData
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.scanFilter
import standin.startHost
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInMachine

@RunWith(RobolectricTestRunner::class)
class DeviceManagerScanTest {

    @Test
    fun scanKeepsTheMachineAndDecodesItsAdvertisement() = runBlocking {
        // The test expects these raw fields to decode as follows: type 0 as Type.Matilda,
        // generation 2 as Gen3, mode 0x02 as PasteurizeFeedNow and state 0x61 as
        // PasteurizationHeating.
        val machine = StandInMachine("00:11:22:33:45:01", "Calf shed", type = 0, generation = 2,
            temperature = 63.5f, programMode = 0x02, programState = 0x61, faults = 0x9)
        val app = startHost(machine)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        // Another company's advertisement: AD flags, then manufacturer data of company 0x1234
        val other = ScanResult(adapter.getRemoteDevice("00:11:22:33:45:02"),
            ScanRecord.parseFromBytes(byteArrayOf(2, 1, 6, 5, 0xFF.toByte(), 0x34, 0x12, 1, 2)), -40, 0L)

        // UNDISPATCHED runs the block on this thread up to its first suspension, so scan() is
        // collecting before the loop's first pass looks for scan callbacks.
        val scan = async(start = CoroutineStart.UNDISPATCHED) {
            // first skips empty emissions, so the result is the first list holding any device;
            // withTimeout fails the test after 10 s if none arrives.
            withTimeout(10_000) { DeviceManager(FeatureLoader(), scanFilter).scan().map { it.toList() }.first { it.isNotEmpty() } }
        }
        while (!scan.isCompleted) {
            // The foreign result reaches every registered callback on each pass, so the
            // single-address assertion below also shows that scanFilter drops it.
            shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, other) }
            // The delay hands the runBlocking thread to the scan coroutine so it can take in
            // results and complete.
            delay(50)
        }
        val found: List<BleAdvertisement> = scan.await()

        assertEquals(listOf(machine.address), found.map { it.address })
        val advertisement = found.single()
        assertEquals(0x0732, advertisement.manufacturerData!!.code)
        val decoded = parseAdvertisementData(advertisement.address, advertisement.name, advertisement.manufacturerData!!.data)
        assertEquals(MachineID(machine.address), decoded.machineID)
        assertEquals("Calf shed", decoded.name)
        assertEquals(Type.Matilda, decoded.machineType)
        assertEquals(Generation.Gen3, decoded.generation)
        assertEquals(ProgramMode.PasteurizeFeedNow, decoded.programMode)
        assertEquals(ProgramState.PasteurizationHeating, decoded.programState)
        assertEquals(63.5f, decoded.tempInCelsius.value)
        // The faults value 0x9 comes back as the unsigned word 0x9u.
        assertEquals(0x9u, decoded.faultState!!.word)
    }
}
