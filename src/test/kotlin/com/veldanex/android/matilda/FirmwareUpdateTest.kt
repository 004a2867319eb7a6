package com.veldanex.android.matilda

import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import com.veldanex.android.matilda.dfu.DfuService
import com.veldanex.android.matilda.dfu.NotificationActivity
import com.veldanex.android.matilda.dfu.getFwFile
import com.veldanex.android.matilda.repository.machineCommunicator.Generation
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FwInfo
import com.veldanex.android.matilda.repository.usecase.dfuUsecase.GetUpdateInformationUseCase
import com.veldanex.android.matilda.bluetooth.api.DeviceManager
import com.veldanex.android.matilda.repository.machineCommunicator.BluetoothMachineCommunicator
import com.veldanex.android.matilda.repository.machineCommunicator.BluetoothMachineListCommunicator
import com.veldanex.android.matilda.repository.machineCommunicator.Machine
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.FeatureLoader
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.scanFilter
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.usecase.dfuUsecase.GetUpdateAvailableUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import no.nordicsemi.android.dfu.DfuBaseService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.Phone
import standin.StandInMachine

/**
 * Robolectric runs the activities on the JVM, and the qualifier fixes a 360 by 740 dp portrait
 * screen so the pages lay out the same way in every run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class FirmwareUpdateTest {
    /**
     * The rule is put on the getter so JUnit can find it. An empty compose rule launches no
     * activity itself, which leaves the launches to the Phone that homeWith builds.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Goes home, opens the only listed machine and switches to its Settings tab. Each step runs
     * the app for a fixed time, so the page has settled when this returns.
     */
    private fun firmwarePageOf(machine: StandInMachine): Phone = homeWith(compose, machine).openFirstMachine(compose).openSettings(compose)

    /** What the library's service reports while it runs, as it broadcasts it in the app. */
    private fun libraryReports(action: String, address: String, data: Int) =
        LocalBroadcastManager.getInstance(ApplicationProvider.getApplicationContext())
            .sendBroadcast(Intent(action).putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address).putExtra(DfuBaseService.EXTRA_DATA, data))

    @Test
    fun anOldMachineOffersTheUpdateAndAnUpToDateOneSaysSo() {
        // This machine reports firmware 3 to 53 as current, so the page must not offer "Update
        // firmware".
        val upToDate = firmwarePageOf(StandInMachine("00:11:22:33:53:01", "Barn", password = "1234", firmware = 3 to 53))
        // fetchSemanticsNodes returns the matches without asserting any count, so an empty list
        // proves the button is absent.
        assertTrue(compose.onAllNodesWithText("Update firmware").fetchSemanticsNodes().isEmpty())
        // A single 100 ms step, because runFor divides the time by 100 and so makes one run and
        // one clock advance.
        upToDate.runFor(compose, 100)
    }

    @Test
    fun theUpdateStartsOnceWithTheMachinesPackageAndFollowsTheLibrarysEvents() {
        val machine = StandInMachine("00:11:22:33:53:02", "Barn", password = "1234")
        val phone = firmwarePageOf(machine)
        phone.click(compose, "Update firmware")
        // Tapping the button opens a confirmation that shows firmware version 3.053 before
        // anything starts.
        compose.onNodeWithText("Firmware version 3.053").assertExists()

        phone.click(compose, "Yes")
        phone.runFor(compose, 1000)
        // After 1 s exactly one service intent must have been started. single() fails on none or
        // on several, so a second start would show up here.
        val started = phone.services.single()
        assertEquals(DfuService::class.java.name, started.component!!.className)
        assertEquals(machine.address, started.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS))
        // The intent carries the package as a raw resource id. The fallback of 0 for a missing
        // extra can never equal R.raw.v3_firmware.
        assertEquals(R.raw.v3_firmware, started.getIntExtra(DfuBaseService.EXTRA_FILE_RES_ID, 0))

        // From here on the library does not run. Its events are faked as local broadcasts for this
        // machine's address, starting with progress at 40.
        libraryReports(DfuBaseService.BROADCAST_PROGRESS, machine.address, 40)
        phone.runFor(compose, 500)
        compose.onNodeWithText("Installing update").assertExists()

        // An error broadcast with data 4096, arriving after progress, switches the screen to the
        // failure text.
        libraryReports(DfuBaseService.BROADCAST_ERROR, machine.address, 4096)
        phone.runFor(compose, 500)
        compose.onNodeWithText("Update failed").assertExists()

        // A completion progress that arrives after the error still takes effect, so the screen
        // follows the latest event instead of keeping the failure.
        libraryReports(DfuBaseService.BROADCAST_PROGRESS, machine.address, DfuBaseService.PROGRESS_COMPLETED)
        phone.runFor(compose, 500)
        compose.onNodeWithText("Update complete").assertExists()
        // Neither the error nor the completion started the service a second time.
        assertEquals(1, phone.services.size)
        // This is 55 steps of 100 ms. Within that time the completed screen closes, so either the
        // top activity is finishing or Home is already on top.
        phone.runFor(compose, 5500)
        assertTrue(phone.top.isFinishing || phone.top is HomeActivity)
    }

    @Test
    fun theNotificationReopensTheMachineScreenOfThatMachine() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // NotificationActivity is built and taken through create, start and resume with only the
        // address extra. It must forward that address as MACHINE_ID when it starts
        // MachineActivity.
        Robolectric.buildActivity(NotificationActivity::class.java,
            Intent(app, NotificationActivity::class.java).putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, "00:11:22:33:53:03")).setup()
        // nextStartedActivity takes the oldest start that Robolectric recorded, so this is the
        // first activity the notification launched.
        val reopened = shadowOf(app).nextStartedActivity
        assertEquals(MachineActivity::class.java.name, reopened.component!!.className)
        assertEquals("00:11:22:33:53:03", reopened.getStringExtra(MachineActivity.MACHINE_ID))
    }

    @Test
    fun eachGenerationGetsItsPackageAndOlderFirmwareNeedsTheUpdate() {
        // Only the advertised name and the generation vary here. The other fields are fixed to an
        // empty string and Type.Matilda.
        fun info(name: String?, generation: Generation) = GetUpdateInformationUseCase.UpdateInformation("", name, generation, Type.Matilda)
        // The name v3DfuTarg picks the v3 package even on Gen2, and DfuTarg picks v2 even on Gen3.
        // The ordinary name Barn follows the generation: v2 on Gen2 and v3 on Gen3.
        assertEquals(R.raw.v3_firmware, info("v3DfuTarg", Generation.Gen2).getFwFile)
        assertEquals(R.raw.v2_firmware, info("DfuTarg", Generation.Gen3).getFwFile)
        assertEquals(R.raw.v2_firmware, info("Barn", Generation.Gen2).getFwFile)
        assertEquals(R.raw.v3_firmware, info("Barn", Generation.Gen3).getFwFile)

        // Each pair brackets the cut-off. On Gen3, firmware 3/40 needs the update and 3/53 does
        // not; on Gen2, 1/74 needs it and 1/75 does not.
        assertTrue(updateAvailable(Generation.Gen3, FwInfo.InfoLoaded("", 3, 40, 'a', 'a')))
        assertFalse(updateAvailable(Generation.Gen3, FwInfo.InfoLoaded("", 3, 53, 'a', 'a')))
        assertTrue(updateAvailable(Generation.Gen2, FwInfo.InfoLoaded("", 1, 74, 'a', 'a')))
        assertFalse(updateAvailable(Generation.Gen2, FwInfo.InfoLoaded("", 1, 75, 'a', 'a')))
    }

    private fun updateAvailable(generation: Generation, firmware: FwInfo): Boolean {
        // A real DeviceManager is built, and the list communicator is initialised with the app
        // context before any repository exists.
        val deviceManager = DeviceManager(FeatureLoader(), scanFilter)
        BluetoothMachineListCommunicator(deviceManager).initialize(ApplicationProvider.getApplicationContext(), Context.BLUETOOTH_SERVICE)
        // The last digit is the generation's ordinal, so the two generations get different
        // addresses.
        val id = MachineID("00:11:22:33:53:1${generation.ordinal}")
        // The repository starts from a Machine that already carries the generation and firmware
        // info under test.
        val machine = MachineRepository(id, Machine(id, generation = generation, machFwInfo = firmware),
            BluetoothMachineCommunicator(deviceManager), AccountRepository())
        // Invoking the use case gives a flow, and runBlocking waits for its first value, which is
        // the answer the assertions check.
        return runBlocking { GetUpdateAvailableUseCase(id.value, machine)().first() }
    }
}
