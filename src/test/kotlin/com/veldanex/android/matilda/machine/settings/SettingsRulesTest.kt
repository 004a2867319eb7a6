/*
 * Checks which setting categories TemperatureAndTimesViewModel lists for each machine type, and
 * how a stored overshoot flag changes that list. categoriesOf writes the flag to shared
 * preferences, then initializes the shared repositories and builds a repository for a Machine of
 * the given type. It returns the category types from the model's first view state. With the flag
 * set, Ada60G ends its list with Overshoot, while Matilda still ends with TempCalibration.
 */
package com.veldanex.android.matilda.machine.settings

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.veldanex.android.matilda.bluetooth.api.DeviceManager
import com.veldanex.android.matilda.machine.settings.viewmodel.SelectedType
import com.veldanex.android.matilda.machine.settings.viewmodel.TemperatureAndTimesViewModel
import com.veldanex.android.matilda.repository.machineCommunicator.BluetoothMachineCommunicator
import com.veldanex.android.matilda.repository.machineCommunicator.BluetoothMachineListCommunicator
import com.veldanex.android.matilda.repository.machineCommunicator.Machine
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.FeatureLoader
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.scanFilter
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.usecase.GetMachineTypeUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {

    private fun categoriesOf(type: Type, overshootCode: Boolean = false): List<SelectedType> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // commit writes synchronously, so the flag is stored before the repositories and view
        // model that follow are created; the file and key names are the ones this test expects to
        // be read.
        app.getSharedPreferences("com.perfectUdder.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE).edit()
            .putBoolean("TEMPERATURE_OVERSHOOT", overshootCode).commit()
        MachineRepository.machineListRepository.initialize(app, Context.BLUETOOTH_SERVICE)
        MachineRepository.accountRepository.initialize(app)
        val deviceManager = DeviceManager(FeatureLoader(), scanFilter)
        BluetoothMachineListCommunicator(deviceManager).initialize(app, Context.BLUETOOTH_SERVICE)
        // The type's ordinal gives each type its own address, as in the cycle tests.
        val id = MachineID("00:11:22:33:54:0${type.ordinal}")
        val machine = MachineRepository(id, Machine(id, machineType = type), BluetoothMachineCommunicator(deviceManager), AccountRepository())
        // The view model learns the machine type only through GetMachineTypeUseCase over this
        // repository.
        val model = TemperatureAndTimesViewModel(id.value, GetMachineTypeUseCase(id.value, machine))
        // Only the first emitted state is read; its categories keep their display order.
        return runBlocking { model.viewState.first().categories.map { it.type } }
    }

    @Test
    fun eachMachineTypeOffersItsCategoriesAndTheOvershootCodeAddsOne() {
        // Matilda has six categories beginning with Idle. Ada10G has no Idle or Warm, but has
        // FeedLater before TempCalibration.
        assertEquals(listOf(SelectedType.Idle, SelectedType.Feeding, SelectedType.Cool, SelectedType.Pasteurization,
            SelectedType.Warm, SelectedType.TempCalibration), categoriesOf(Type.Matilda))
        assertEquals(listOf(SelectedType.Feeding, SelectedType.Cool, SelectedType.Pasteurization, SelectedType.FeedLater,
            SelectedType.TempCalibration), categoriesOf(Type.Ada10G))
        assertEquals(SelectedType.Overshoot, categoriesOf(Type.Ada60G, overshootCode = true).last())
        // The same flag adds nothing for a Matilda: its list still ends with TempCalibration.
        assertEquals(SelectedType.TempCalibration, categoriesOf(Type.Matilda, overshootCode = true).last())
    }
}
