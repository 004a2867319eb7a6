package com.veldanex.android.matilda

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.veldanex.android.matilda.repository.repository.MachineRepository
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.Phone
import standin.StandInMachine
import standin.startHost

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Wraps homeWith so that each test only passes in its machines.
     */
    private fun phone(vararg machines: StandInMachine) = homeWith(compose, *machines)

    /**
     * Binds this class's compose rule so that tests can write phone.runFor(ms).
     */
    private fun Phone.runFor(millis: Long) = runFor(compose, millis)

    @Test
    fun listsTheMachinesInTheStoredUnitWithBothBars() {
        // Temperatures show as whole degrees in Celsius, the unit homeWith stores: 38.4 shows as
        // 38 °C and 63 shows as 63 °C.
        val phone = phone(StandInMachine("00:11:22:33:47:01", "Barn 1", temperature = 38.4f),
            StandInMachine("00:11:22:33:47:02", "Shed", type = 1, temperature = 63f))
        phone.runFor(2000)

        compose.onNodeWithText("Barn 1").assertExists()
        compose.onNodeWithText("38 °C").assertExists()
        compose.onNodeWithText("Shed").assertExists()
        compose.onNodeWithText("63 °C").assertExists()
        compose.onNodeWithText("All machines").assertExists()
        // The footer shows the build's version name, and the next line pins that name to 3.0.0.
        compose.onNodeWithText(BuildConfig.VERSION_NAME).assertExists()
        assertEquals("3.0.0", BuildConfig.VERSION_NAME)
    }

    /** A listed machine's entry follows what it advertises once the scan sees it anew. */
    @Test
    fun aListedMachinesTemperatureIsUpdated() {
        val machine = StandInMachine("00:11:22:33:47:05", "Barn 1", temperature = 38.4f)
        val phone = phone(machine)
        compose.onNodeWithText("38 °C").assertExists()

        machine.update { temperature = 45f }
        phone.runFor(11_000)
        compose.onNodeWithText("45 °C").assertExists()
    }

    @Test
    fun withTheBluetoothPermissionsDeniedNoMachineIsListed() {
        // Started without homeWith, so no password or unit is stored. The permission flag is
        // cleared before launch so that Home starts without it.
        val app = startHost(StandInMachine("00:11:22:33:47:04", "Pen"))
        MachineRepository.accountRepository.setPermissionsFound(false)
        compose.mainClock.autoAdvance = false
        // allows is also set to false on the phone before HomeActivity launches.
        val phone = Phone(app).apply { allows = false }
        phone.launch(HomeActivity::class.java)
        phone.runFor(2000)

        // The list stays in its searching state, and the advertising machine never appears.
        compose.onNodeWithText("Searching for machines...").assertExists()
        compose.onNodeWithText("Pen").assertDoesNotExist()
    }

    /** Bluetooth turned off after machines were listed stays shown while the scan goes on. */
    @Test
    fun withBluetoothOffItAsksToTurnItOn() {
        val phone = phone(StandInMachine("00:11:22:33:47:06", "Pen"))
        compose.onNodeWithText("Pen").assertExists()
        // The shadow changes the state the adapter reports when asked, and the broadcast reaches
        // receivers registered for state changes. Sending both covers either way the app might
        // notice.
        val adapter = phone.top.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF)
        phone.top.sendBroadcast(android.content.Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        // After 11 s of steps, the screen must carry a message containing "Bluetooth Disabled".
        phone.runFor(11_000)

        compose.onNodeWithText("Bluetooth Disabled", substring = true).assertExists()
    }

    @Test
    fun openingAMachineStartsMachineActivityWithItsId() {
        val phone = phone(StandInMachine("00:11:22:33:47:03", "Pen"))
        phone.runFor(2000)

        // Each entry has a forward arrow described as "Next", and the first one belongs to the
        // only machine.
        compose.onAllNodesWithContentDescription("Next").onFirst().performClick()
        phone.runFor(500)

        assertEquals(MachineActivity::class.java, phone.top.javaClass)
        // The opened MachineActivity must have been started with the entry's address as
        // MACHINE_ID.
        assertEquals("00:11:22:33:47:03", phone.top.intent.getStringExtra(MachineActivity.MACHINE_ID))
    }

    /** A listed machine that the scan has since lost still opens, and waits for its connection. */
    @Test
    fun aListedMachineOutOfRangeStillOpens() {
        val shed = StandInMachine("00:11:22:33:47:07", "Shed", type = 1, password = "abcd")
        val phone = phone(shed, StandInMachine("00:11:22:33:47:08", "Barn 1"))
        shed.goAway()
        phone.runFor(12_000)
        compose.onNodeWithText("Shed").assertExists()

        compose.onAllNodesWithContentDescription("Next").onFirst().performClick()
        // 3 s gives MachineActivity time to start and show its waiting text for a machine that
        // does not answer.
        phone.runFor(3000)

        assertEquals("00:11:22:33:47:07", phone.top.intent.getStringExtra(MachineActivity.MACHINE_ID))
        compose.onNodeWithText("Connecting to machine", substring = true).assertExists()
        // Back to the list, which drops the pending connection before the next test starts.
        @Suppress("DEPRECATION") phone.top.onBackPressed()
        // 1.5 s of steps lets the return to Home finish inside this test.
        phone.runFor(1500)
    }
}
