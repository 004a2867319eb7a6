/*
 * Checks three rules of the machine model: the cycles GetAvailableMachineCycles offers for each
 * machine type, the text and icon resources each ProgramState maps to, and the conversion between
 * stored Celsius floats and whole-number display values. cyclesOf builds a MachineRepository
 * around a Machine with only its type set and takes the first map the use case emits. startHost is
 * not called in this file, so the cycle results depend only on the machine type given.
 */
package com.veldanex.android.matilda.machine

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.bluetooth.api.DeviceManager
import com.veldanex.android.matilda.repository.machineCommunicator.BluetoothMachineCommunicator
import com.veldanex.android.matilda.repository.machineCommunicator.BluetoothMachineListCommunicator
import com.veldanex.android.matilda.repository.machineCommunicator.Machine
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramState
import com.veldanex.android.matilda.repository.machineCommunicator.Temperature
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.FeatureLoader
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.scanFilter
import com.veldanex.android.matilda.repository.machineCommunicator.convertToDisplayUnit
import com.veldanex.android.matilda.repository.machineCommunicator.convertToSaveValue
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.repository.TemperatureUnit
import com.veldanex.android.matilda.repository.usecase.CycleGroup
import com.veldanex.android.matilda.repository.usecase.CycleType
import com.veldanex.android.matilda.repository.usecase.GetAvailableMachineCycles
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MachineRulesTest {

    /**
     * Each call makes its own DeviceManager and initializes a BluetoothMachineListCommunicator
     * with the test application context before the repository that uses the same DeviceManager is
     * built.
     */
    private fun cyclesOf(type: Type): Map<CycleGroup, List<CycleType>> {
        val deviceManager = DeviceManager(FeatureLoader(), scanFilter)
        BluetoothMachineListCommunicator(deviceManager).initialize(ApplicationProvider.getApplicationContext(), Context.BLUETOOTH_SERVICE)
        // The type's ordinal gives each type its own address, e.g. ordinal 3 gives
        // "00:11:22:33:49:03".
        val id = MachineID("00:11:22:33:49:0${type.ordinal}")
        val machine = MachineRepository(id, Machine(id, machineType = type), BluetoothMachineCommunicator(deviceManager), AccountRepository())
        // The use case is invoked and only its first emission is read.
        return runBlocking { GetAvailableMachineCycles(id.value, machine)().first() }
    }

    @Test
    fun matildaAndAddaOfferTheirOwnCycles() {
        // Map equality ignores key order, but the cycle order within each group is checked.
        // Matilda splits Warm into WarmFrozen and WarmCool, while Ada30G adds PasteurizeFeedLater,
        // a single Warm and a Cool group.
        assertEquals(mapOf(CycleGroup.Pasteurize to listOf(CycleType.PasteurizeFeedNow, CycleType.PasteurizeStore),
            CycleGroup.Warm to listOf(CycleType.WarmFrozen, CycleType.WarmCool)), cyclesOf(Type.Matilda))
        assertEquals(mapOf(CycleGroup.Pasteurize to listOf(CycleType.PasteurizeFeedNow, CycleType.PasteurizeStore, CycleType.PasteurizeFeedLater),
            CycleGroup.Warm to listOf(CycleType.Warm), CycleGroup.Cool to listOf(CycleType.Cool)), cyclesOf(Type.Ada30G))
    }

    @Test
    fun programStatesGiveTheirTextAndIcon() {
        assertEquals(R.string.heating, ProgramState.PasteurizationHeating.stringResourceState)
        assertEquals(R.drawable.ic_mode_past_heat, ProgramState.PasteurizationHeating.imgResource)
        assertEquals(R.string.heat_fault, ProgramState.HeatFault.stringResourceState)
        assertEquals(R.drawable.ic_error_heat, ProgramState.HeatFault.imgResource)
        assertEquals(R.drawable.complete_program, ProgramState.CoolStateComplete.imgResource)
        // Unknown has no icon, so imgResource is null rather than a default drawable.
        assertNull(ProgramState.Unknown.imgResource)
    }

    @Test
    fun temperaturesConvertToTheDisplayUnitAndBack() {
        // 63.5 °C displays as 64, so the display value is rounded and not cut off. In Fahrenheit
        // it is 63.5 × 9 / 5 + 32 = 146.3, which shows as 146.
        assertEquals(64, Temperature(63.5f).convertToDisplayUnit(TemperatureUnit.Celsius))
        assertEquals(146, Temperature(63.5f).convertToDisplayUnit(TemperatureUnit.Fahrenheit))
        // Saving converts back to Celsius: (212 − 32) × 5 / 9 = 100. A Celsius value is stored
        // unchanged as a float.
        assertEquals(100f, 212.convertToSaveValue(TemperatureUnit.Fahrenheit))
        assertEquals(40f, 40.convertToSaveValue(TemperatureUnit.Celsius))
    }
}
