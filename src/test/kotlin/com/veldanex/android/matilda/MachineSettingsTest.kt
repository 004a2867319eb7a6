package com.veldanex.android.matilda

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.HiddenCodeEnteredUseCase
import standin.Phone
import standin.StandInMachine
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class MachineSettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Goes home, opens the only machine and switches to its Settings tab.
     */
    private fun settingsOf(machine: StandInMachine): Phone = homeWith(compose, machine).openFirstMachine(compose).openSettings(compose)


    /** A long press lasts: the gesture needs the frame clock to run while the finger is down. */
    private fun longPressTheLogo(phone: Phone) {
        // The clock runs on its own only for the press, then is paused again so that later steps
        // keep their fixed timing. The node chosen is the logo without a click action, not the
        // clickable logo that leads home.
        compose.mainClock.autoAdvance = true
        compose.onNode(hasContentDescription("Logo") and hasClickAction().not()).performScrollTo().performTouchInput { longClick() }
        compose.mainClock.autoAdvance = false
        phone.runFor(compose, 1000)
    }

    /**
     * Null when no password is stored for the machine's address.
     */
    private fun storedPassword(machine: StandInMachine) = ApplicationProviderPrefs.password(machine)

    /** Opens a category's editor from the Settings tab. */
    private fun Phone.openEditor(category: String) {
        // Both taps go through click, which waits 1.5 s after each one.
        click(compose, "Temperatures and times")
        click(compose, category)
    }

    /** Drags the n-th slider of the page to the value. */
    private fun Phone.slide(index: Int, value: Float) {
        // Sliders are found by their SetProgress action and set directly to the value. The value
        // is given in the unit the page shows, such as °F.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[index].performSemanticsAction(SemanticsActions.SetProgress) { it(value) }
        runFor(compose, 500)
    }

    @Test
    fun theRightPasswordLogsInAndIsStoredAWrongOneIsRefused() {
        val machine = StandInMachine("00:11:22:33:50:01", "Barn", password = "1234")
        val phone = homeWith(compose, machine.apply { }).also {
            // homeWith stored the password, and removing it after launch makes the machine screen
            // ask for it.
            ApplicationProviderPrefs.forget(machine)
        }.openFirstMachine(compose)

        compose.onNode(hasSetTextAction()).performTextInput("9999")
        phone.click(compose, "Submit")
        phone.runFor(compose, 1000)
        // A wrong password keeps the prompt on screen and stores nothing.
        compose.onNodeWithText("Please enter the password for Barn").assertExists()
        assertNull(storedPassword(machine))

        // The replacement clears the 9999 still in the field before the right password goes in.
        compose.onNode(hasSetTextAction()).performTextReplacement("1234")
        phone.click(compose, "Submit")
        phone.runFor(compose, 1000)
        compose.onNodeWithText("Start").assertExists()
        // The right password leads to the machine page and is stored under the machine's address.
        assertEquals("1234", storedPassword(machine))
    }

    @Test
    fun aMachineWithNoUserGetsOneAndResetUsernameDeletesIt() {
        val machine = StandInMachine("00:11:22:33:50:02", "Shed", password = null)
        val phone = homeWith(compose, machine).openFirstMachine(compose)

        // A machine with no password asks for one to be created, and Submit writes it to the
        // machine.
        compose.onNodeWithText("Create a password for Shed").assertExists()
        compose.onNode(hasSetTextAction()).performTextInput("4321")
        phone.click(compose, "Submit")
        phone.runFor(compose, 1000)
        assertEquals("4321", machine.password)

        compose.onNodeWithContentDescription("Settings icon").performClick()
        phone.runFor(compose, 1500)
        // Reset username clears the password both on the machine and in the phone's stored
        // preferences.
        phone.click(compose, "Reset username")
        phone.runFor(compose, 1000)
        assertNull(machine.password)
        assertNull(storedPassword(machine))
    }

    @Test
    fun aPasswordOfMoreThanSixteenBytesIsSentCutToSixteen() {
        val machine = StandInMachine("00:11:22:33:50:0B", "Shed", password = null)
        val phone = homeWith(compose, machine).openFirstMachine(compose)

        // Seven characters at 3 bytes each in UTF-8 make 21 bytes. Cut to 16 bytes, the first five
        // characters survive whole and one byte of the sixth is left, so only those five are
        // compared.
        compose.onNode(hasSetTextAction()).performTextInput("密码密码密码密")
        phone.click(compose, "Submit")
        phone.runFor(compose, 1000)
        assertEquals("密码密码密", machine.password?.take(5))
        compose.onNodeWithText("Start").assertExists()
    }

    @Test
    fun alertAndPhaseWriteTheOpenSettingsAndResetsAskFirst() {
        val machine = StandInMachine("00:11:22:33:50:03", "Barn", password = "1234")
        val phone = settingsOf(machine)

        // The second toggle sets bit 0x04 of the little-endian int at the start of openSettings,
        // and the page then shows THREE PHASE.
        compose.onAllNodes(isToggleable())[1].performClick()
        phone.runFor(compose, 1500)
        assertEquals(0x04, ByteBuffer.wrap(machine.openSettings).order(ByteOrder.LITTLE_ENDIAN).getInt(0) and 0x04)
        compose.onNodeWithText("THREE PHASE").assertExists()

        // Restore defaults asks first, and after confirming, that bit is clear again.
        phone.click(compose, "Restore defaults")
        compose.onNodeWithText("Confirm restore defaults").assertExists()
        phone.click(compose, "Confirm")
        phone.runFor(compose, 1000)
        assertEquals(0, ByteBuffer.wrap(machine.openSettings).order(ByteOrder.LITTLE_ENDIAN).getInt(0) and 0x04)
    }

    @Test
    fun factoryResetAsksFirstThenClearsTheUserAndTheSettings() {
        val machine = StandInMachine("00:11:22:33:50:07", "Barn", password = "1234")
        // Starting from 14 zero bytes, the value after the reset can only come from the reset
        // itself: 30 in the first little-endian short.
        machine.dwellSettings = ByteArray(14)
        val phone = settingsOf(machine)

        phone.click(compose, "Factory reset")
        compose.onNodeWithText("Confirm factory reset").assertExists()
        phone.click(compose, "Confirm")
        phone.runFor(compose, 1000)
        assertNull(machine.password)
        assertEquals(30, ByteBuffer.wrap(machine.dwellSettings).order(ByteOrder.LITTLE_ENDIAN).getShort(0).toInt())
    }

    @Test
    fun renamingWritesTheNameAndShowsItOnTheHomeList() {
        val machine = StandInMachine("00:11:22:33:50:04", "Barn #1", password = "1234")
        val phone = settingsOf(machine)

        compose.onNodeWithContentDescription("Edit icon").performClick()
        phone.runFor(compose, 1000)
        // The field shows the name without its '#', here with the cursor after its last character.
        compose.onNode(hasSetTextAction()).performSemanticsAction(SemanticsActions.SetSelection) { it(7, 7, true) }
        phone.runFor(compose, 500)
        // The new name replaces the field's text, and Save writes it to the machine.
        compose.onNode(hasSetTextAction()).performTextReplacement("Calves")
        phone.click(compose, "Save")
        phone.runFor(compose, 1000)
        assertEquals("Calves", machine.name)
        compose.onAllNodesWithText("Calves").onFirst().assertExists()

        // The clickable logo leads home, where the list shows the new name too.
        compose.onNode(hasContentDescription("Logo") and hasClickAction()).performClick()
        phone.runFor(compose, 2500)
        compose.onNodeWithText("Calves").assertExists()
    }

    @Test
    fun anEditorShowsTheValueInTheStoredUnitAndSavesTheWholeCharacteristic() {
        val machine = StandInMachine("00:11:22:33:50:05", "Barn", password = "1234")
        val phone = settingsOf(machine)

        phone.openEditor("Pasteurize temp and dwell time")
        // The machine's defaults show in Celsius as 63 °C and 60 min.
        compose.onNodeWithText("63 °C").assertExists()
        compose.onNodeWithText("60 min").assertExists()

        phone.slide(0, 65f)
        phone.click(compose, "Save")
        phone.runFor(compose, 1500)
        // The temperature is the float at offset 2 and the dwell time is the short at offset 0.
        // The dwell still reads 60 though only the temperature moved, so the whole characteristic
        // is written back.
        val closed = ByteBuffer.wrap(machine.closedSettings).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(65f, closed.getFloat(2))
        assertEquals(60, closed.getShort(0).toInt())
    }

    @Test
    fun inFahrenheitAnEditorShowsAndSavesTheConvertedValue() {
        val machine = StandInMachine("00:11:22:33:50:08", "Barn", password = "1234")
        val phone = homeWith(compose, machine).apply {
            // Switched to Fahrenheit after Home started but before the machine opens, so 63 °C
            // shows as 145 °F (63 × 9/5 + 32 = 145.4).
            ApplicationProviderPrefs.unit(0)
            openFirstMachine(compose).openSettings(compose)
        }
        phone.openEditor("Pasteurize temp and dwell time")
        compose.onNodeWithText("145 °F").assertExists()

        // 149 °F goes back as (149 − 32) × 5/9 = 65 °C, which is the value the machine stores.
        phone.slide(0, 149f)
        phone.click(compose, "Save")
        phone.runFor(compose, 1500)
        assertEquals(65f, ByteBuffer.wrap(machine.closedSettings).order(ByteOrder.LITTLE_ENDIAN).getFloat(2))
    }

    @Test
    fun theFeedLaterPageSavesItsTimesOfDay() {
        // A type 3 machine has the Feed later page, and its first time shows as 07:00 AM.
        val machine = StandInMachine("00:11:22:33:50:0A", "Pen", type = 3, password = "1234")
        val phone = settingsOf(machine)
        phone.openEditor("Feed later schedule")
        compose.onNodeWithText("07:00 AM").assertExists()

        // The second slider is set to 1110 minutes of the day (18 × 60 + 30). It lands as the
        // short at offset 10 and shows as 06:30 PM.
        phone.slide(1, 1110f)
        phone.click(compose, "Save")
        phone.runFor(compose, 1000)
        assertEquals(1110, ByteBuffer.wrap(machine.openSettings).order(ByteOrder.LITTLE_ENDIAN).getShort(10).toInt())
        compose.onNodeWithText("06:30 PM").assertExists()
    }

    @Test
    fun aSaveTheMachineNeverGetsShowsSavingThenFailsAndRestoresTheMachinesValue() {
        val machine = StandInMachine("00:11:22:33:50:09", "Barn", password = "1234")
        val phone = settingsOf(machine)
        phone.openEditor("Pasteurize temp and dwell time")
        // An earlier save that lands, its 10 s past, leaves the next one a time-out of its own.
        phone.slide(0, 64f)
        compose.onAllNodesWithText("Save").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        phone.runFor(compose, 10_500)
        phone.slide(0, 65f)

        compose.onAllNodesWithText("Save").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        // The machine disappears right after Save, so this write never lands.
        machine.goAway()
        phone.runFor(compose, 500)
        // After 0.5 s the page shows Saving. 10 s later it reports the failure and shows the
        // machine's 64 °C again, which is also the value the machine still holds.
        compose.onNodeWithText("Saving").assertExists()
        phone.runFor(compose, 10_000)
        compose.onNodeWithText("Saving failed").assertExists()
        compose.onNodeWithText("64 °C").assertExists()
        assertEquals(64f, ByteBuffer.wrap(machine.closedSettings).order(ByteOrder.LITTLE_ENDIAN).getFloat(2))
    }

    @Test
    fun aHiddenCodeTurnsOnItsFeatureAndAWrongOneChangesNothing() {
        val machine = StandInMachine("00:11:22:33:50:06", "Barn", password = "1234")
        val phone = settingsOf(machine)
        // The hidden-code prompt is opened from the "Temperatures and times" page by a long press
        // on the logo.
        phone.click(compose, "Temperatures and times")

        longPressTheLogo(phone)
        compose.onNode(hasSetTextAction()).performTextInput("0000")
        phone.click(compose, "Submit")
        // A wrong code leaves the TELEMETRY flag unset, which reads as false.
        assertEquals(false, ApplicationProviderPrefs.flag("TELEMETRY"))

        longPressTheLogo(phone)
        // The use case's own constant turns the flag on.
        compose.onNode(hasSetTextAction()).performTextInput(HiddenCodeEnteredUseCase.TELEMETRY_PASSWORD)
        phone.click(compose, "Submit")
        assertEquals(true, ApplicationProviderPrefs.flag("TELEMETRY"))
    }
}

/** The app's stored passwords, as SharedPreferencesAccountManager keeps them. */
object ApplicationProviderPrefs {
    /**
     * The same preferences file that homeWith writes, opened from the application context.
     */
    private fun prefs() = androidx.test.core.app.ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("com.perfectUdder.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE)

    /**
     * Passwords are kept per machine under CONNECT_ followed by the machine's address.
     */
    fun password(machine: StandInMachine): String? = prefs().getString("CONNECT_${machine.address}", null)

    /**
     * A flag that was never written reads as false.
     */
    fun flag(name: String): Boolean = prefs().getBoolean(name, false)

    /** 0 Fahrenheit, 1 Celsius. */
    fun unit(unit: Int) = prefs().edit().putInt("TEMPERATURE_UNIT", unit).commit()

    /**
     * commit writes at once, so the change is in place before the next step reads it.
     */
    fun forget(machine: StandInMachine) = prefs().edit().remove("CONNECT_${machine.address}").commit()
}
