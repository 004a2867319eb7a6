/*
 * Checks a machine's History tab: the record list, the empty state, the calendar, a record's
 * graph, and saving that graph as a CSV under the public Documents folder and then sharing it.
 * Each test reaches History through historyOf, which builds on homeWith and openFirstMachine, and
 * waits with runFor. Afterwards the tests inspect the written files through the file system and
 * the intents sent out through phone.outside. One test switches the JVM's default locale, so the
 * original locale is captured per instance and restored after every test.
 */
package com.veldanex.android.matilda

import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Phone
import standin.StandInMachine
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class LogsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Captured when JUnit creates the instance for a test, before that test's body runs.
     */
    private val locale = Locale.getDefault()

    /**
     * Locale.setDefault changes the whole JVM, so without this step a German locale would leak
     * into later tests.
     */
    @After
    fun restoreTheLocale() = Locale.setDefault(locale)

    /**
     * The History tab is opened by its icon on the machine screen and given 1.5 s to load.
     */
    private fun historyOf(machine: StandInMachine): Phone = homeWith(compose, machine).openFirstMachine(compose).apply {
        compose.onNodeWithContentDescription("History").performClick()
        runFor(compose, 1500)
    }


    @Test
    fun listsTheRecordsTheMachineReports() {
        historyOf(StandInMachine("00:11:22:33:51:01", "Barn", password = "1234"))
        assertEquals(3, compose.onAllNodesWithText("Feed now").fetchSemanticsNodes().size)
        compose.onNodeWithText("11 Dec 2026", substring = true).assertExists()
    }

    @Test
    fun aSaveThatCannotBeWrittenEndsTheSaving() {
        val phone = historyOf(StandInMachine("00:11:22:33:51:06", "Barn", password = "1234"))
        // Clears any Matilda folder and puts an empty file of that name in its place, so the save
        // cannot create its folder there.
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Matilda")
            .apply { deleteRecursively(); parentFile!!.mkdirs(); writeText("") }
        compose.onAllNodesWithText("Feed now")[1].performClick()
        phone.runFor(compose, 2000)

        // The save button is the only clickable node whose content description is empty.
        compose.onNode(hasContentDescription("") and hasClickAction()).performClick()
        phone.runFor(compose, 1500)
        // After the failure the saving indicator is gone, and no share chooser was sent out.
        compose.onNodeWithText("Saving").assertDoesNotExist()
        assertTrue(phone.outside.none { it.action == Intent.ACTION_CHOOSER })
    }

    @Test
    fun showsTheEmptyStateWhenTheMachineHasNoRecords() {
        historyOf(StandInMachine("00:11:22:33:51:02", "Shed", password = "1234", records = emptyList()))
        compose.onNodeWithText("No records").assertExists()
    }

    @Test
    fun theCalendarShowsTheMonthWithRecordsAndADayListsItsRecords() {
        val phone = historyOf(StandInMachine("00:11:22:33:51:03", "Barn", password = "1234"))
        phone.click(compose, "Calendar")
        // The calendar opens on the month that holds the records, and tapping day 11 leaves one
        // "Feed now" record in the list.
        compose.onNodeWithText("December 2026").assertExists()

        phone.click(compose, "11")
        assertEquals(1, compose.onAllNodesWithText("Feed now").fetchSemanticsNodes().size)
    }

    /**
     * Saved in a decimal-comma locale, the numbers keep their points. The graph opened after
     * another record's holds its own points.
     */
    @Test
    fun aRecordsGraphSavesItsCsvAndSharesIt() {
        // German formats decimals with a comma, yet the CSV must still write 21.5.
        Locale.setDefault(Locale.GERMANY)
        val machine = StandInMachine("00:11:22:33:51:04", "Barn 1", password = "1234")
        val phone = historyOf(machine)
        // Opens the first record's graph, goes back to History and opens the second, so the saved
        // graph must be the second record's and not the first's.
        compose.onAllNodesWithText("Feed now")[0].performClick()
        phone.runFor(compose, 2000)
        compose.onNodeWithContentDescription("History").performClick()
        phone.runFor(compose, 1500)
        compose.onAllNodesWithText("Feed now")[1].performClick()
        phone.runFor(compose, 2000)
        compose.onNodeWithText("Save log data").assertExists()

        // The save button is pressed twice, and each press gets 1.5 s.
        repeat(2) {
            compose.onNode(hasContentDescription("") and hasClickAction()).performClick()
            phone.runFor(compose, 1500)
        }
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Matilda")
        // single fails unless exactly one file in the folder matches. The match starts with the
        // machine name without its space, so repeated saves must not leave two matching files.
        val csv = folder.listFiles()!!.single { it.name.startsWith("Barn1_11") && it.name.endsWith("2026_299.csv") }
        val lines = csv.readLines()
        // The header is the first line. With 31 lines that means one header and 30 rows, and the
        // row at index 2 is minute 1.
        assertEquals("Time (min), Tank Temp (C), Set Point (C), Heat Output (%), Water On, State Code", lines[0])
        assertEquals(31, lines.size)
        assertEquals("1, 21.5, 63.0, 50, FALSE, 97", lines[2])

        // The last intent sent out must be a chooser that wraps an intent whose stream URI ends
        // with the saved file's name.
        val shared = phone.outside.last()
        assertEquals(Intent.ACTION_CHOOSER, shared.action)
        @Suppress("DEPRECATION")
        val file = (shared.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(file.toString().endsWith(csv.name))
    }
}
