package com.veldanex.android.matilda

import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInMachine

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class MachineActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * These values make the screen show HEATING, 63 °C and 42 remaining, and faults default to
     * none.
     */
    private fun heating(address: String, faults: Int = 0) = StandInMachine(address, "Barn", temperature = 63.4f,
        programMode = 0x02, programState = 0x61, minutesRemaining = 42, faults = faults, password = "1234")

    @Test
    fun connectsShowsTheMachineAndItsFaultsAndTheDroppedLink() {
        val machine = heating("00:11:22:33:48:01")
        val phone = homeWith(compose, machine).openFirstMachine(compose)

        compose.onAllNodesWithText("Barn").onFirst().assertExists()
        compose.onNodeWithText("HEATING").assertExists()
        compose.onNodeWithText("63 °C").assertExists()
        compose.onNodeWithText("42").assertExists()

        // Raising fault bit 0x1 must show within 1 s as its hex code and its name.
        machine.update { faults = 0x1 }
        phone.runFor(compose, 1000)
        compose.onNodeWithText("0x00000001u Tank Fill Timeout").assertExists()

        // Losing the machine turns the screen back to its connecting state.
        machine.goAway()
        phone.runFor(compose, 1000)
        compose.onNodeWithText("Connecting to machine…").assertExists()
    }

    @Test
    fun startsTheCycleChosenFromTheCyclesOfItsType() {
        val machine = StandInMachine("00:11:22:33:48:02", "Pen", password = "1234")
        val phone = homeWith(compose, machine).openFirstMachine(compose)

        // Picks the Store cycle, then scrolls to Start, which may lie below the visible part of
        // the page.
        compose.onNodeWithText("Store").performClick()
        phone.runFor(compose, 300)
        compose.onNodeWithText("Start").performScrollTo().performClick()
        phone.runFor(compose, 2000)

        // Starting the cycle writes program mode 0x03 to the machine, and the page then offers to
        // cancel.
        assertEquals(0x03, machine.programMode)
        compose.onNodeWithText("Cancel cycle").assertExists()
    }

    @Test
    fun cancelsTheRunningCycleAfterConfirming() {
        val machine = heating("00:11:22:33:48:03")
        val phone = homeWith(compose, machine).openFirstMachine(compose)
        compose.onNodeWithText("Cancel cycle").performScrollTo().performClick()
        phone.runFor(compose, 500)
        // Cancelling needs the confirmation, and only after it does the machine get program mode
        // 0x01.
        compose.onNodeWithText("Yes cancel").performClick()
        phone.runFor(compose, 1000)

        assertEquals(0x01, machine.programMode)
    }

    @Test
    fun opensTelemetryByTappingTheCycleImageThreeTimes() {
        val machine = heating("00:11:22:33:48:04")
        val phone = homeWith(compose, machine).openFirstMachine(compose)

        // Three taps on the cycle image, 200 ms apart, followed by 2 s for the telemetry view to
        // load.
        repeat(3) {
            compose.onNodeWithContentDescription("Cycle icon").performClick()
            phone.runFor(compose, 200)
        }
        phone.runFor(compose, 2000)

        compose.onNodeWithText("Bus voltage", substring = true).assertExists()
        compose.onNodeWithText("24.10", substring = true).assertExists()
    }

    @Test
    fun testTogglesWriteTheTestControlAndLeavingStopsThem() {
        val machine = StandInMachine("00:11:22:33:48:05", "Pen", password = "1234")
        val phone = homeWith(compose, machine).openFirstMachine(compose)

        compose.onNodeWithContentDescription("Test").performClick()
        phone.runFor(compose, 1000)
        compose.onNodeWithText("Heat").performClick()
        phone.runFor(compose, 300)
        compose.onNodeWithText("Start").performScrollTo().performClick()
        phone.runFor(compose, 1500)
        // Heat followed by Start sets byte 1 of the test control to 0x02. Moving to History must
        // write that byte back to 0x00.
        assertEquals(0x02, machine.testControl[1].toInt())

        compose.onNodeWithContentDescription("History").performClick()
        phone.runFor(compose, 1500)
        assertEquals(0x00, machine.testControl[1].toInt())
    }

    @Test
    @Config(qualifiers = "w740dp-h360dp")
    fun inLandscapeTheScrollButtonBringsTheTestsButtonIntoView() {
        val machine = StandInMachine("00:11:22:33:48:08", "Pen", password = "1234")
        val phone = homeWith(compose, machine).openFirstMachine(compose)
        compose.onNodeWithContentDescription("Test").performClick()
        phone.runFor(compose, 1000)
        // On a 740 by 360 dp landscape screen, the program picker starts out of view.
        compose.onNodeWithText("Select program").assertIsNotDisplayed()

        // The scroll button is the only clickable node with neither text nor a content
        // description. onNode fails if more than one node matches.
        compose.onNode(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
            and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)).performClick()
        phone.runFor(compose, 1000)
        compose.onNodeWithText("Select program").assertIsDisplayed()
    }

    @Test
    fun manualAndSupportTabsOpen() {
        val machine = StandInMachine("00:11:22:33:48:06", "Pen", password = "1234")
        val phone = homeWith(compose, machine).openFirstMachine(compose)

        compose.onNodeWithContentDescription("Support").performClick()
        phone.runFor(compose, 1000)
        // The support tab shows the same version name as the home footer.
        compose.onNodeWithText("App version 3.0.0").assertExists()
        compose.onNodeWithText("Web site").performClick()
        phone.runFor(compose, 300)
        // The web link leaves the app as a VIEW intent, which is the last intent the phone
        // recorded going out.
        assertEquals(Intent.ACTION_VIEW, phone.outside.last().action)

        compose.onNodeWithContentDescription("Manual").performClick()
        phone.runFor(compose, 1000)
        // The manual tab lists at least one "Open english" entry.
        compose.onAllNodesWithText("Open english").onFirst().assertExists()
    }

    @Test
    fun theLogoDisconnectsAndReturnsToTheHomeList() {
        val machine = heating("00:11:22:33:48:07")
        val phone = homeWith(compose, machine).openFirstMachine(compose)
        // On the machine screen the logo has a click action. Tapping it disconnects and returns to
        // Home within 2.5 s, where the list's arrows show again.
        compose.onNode(hasContentDescription("Logo") and hasClickAction()).performClick()
        phone.runFor(compose, 2500)

        assertEquals(HomeActivity::class.java, phone.top.javaClass)
        compose.onAllNodesWithContentDescription("Next").onFirst().assertExists()
    }
}
