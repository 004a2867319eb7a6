/*
 * Shows one month of a machine's log records as a grid of day cells, highlights the days on which
 * a record started, and reports a tapped day. The visible month is local remembered state, moved
 * one month at a time by horizontal drags or the arrow buttons. Records come from a LogViewModel
 * built by LogViewModelFactory for the machine id, and only its loaded variant contributes
 * highlights.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.veldanex.android.matilda.machine.logs.LogViewModel
import com.veldanex.android.matilda.machine.logs.LogViewModelFactory
import com.veldanex.android.matilda.machine.logs.SwipeDirection
import com.veldanex.android.matilda.repository.repository.LogRecords
import com.veldanex.android.matilda.theme.BrandOrange
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

/**
 * A month of days, swiped (or stepped with the arrows) to earlier and later months; the days with
 * records are marked, and choosing a day reports its month and day.
 */
@Composable
fun SwipeableCalendar(machineId: String, onClick: (machineId: String, month: Int, day: Int) -> Unit) {
    // viewModel returns the existing LogViewModel held by the current owner if there is one. The
    // factory, and so the machine id, only matters when the model is first created.
    val model: LogViewModel = viewModel(factory = LogViewModelFactory(machineId))
    // Loading and no-record states both give an empty list, so no day is highlighted until records
    // arrive.
    val records = (model.logRecords.collectAsState(LogRecords.Loading).value as? LogRecords.RecordsLoaded)?.records.orEmpty()
    // remember computes this once. The first composition sees the Loading value, so records is
    // empty here and the calendar opens on the current month; records that arrive later do not
    // move it.
    var month by remember { mutableStateOf(records.maxOfOrNull { YearMonth.from(it.startTime) } ?: YearMonth.now()) }
    // Earlier steps back a month and anything else steps forward. YearMonth handles the year
    // rollover, so January minus one month gives December of the previous year.
    val swipe = { direction: SwipeDirection -> month = if (direction == SwipeDirection.Earlier) month.minusMonths(1) else month.plusMonths(1) }
    // Only days in the shown month and year are kept. dayOfMonth runs 1 to 31, matching the cell
    // numbers below.
    val daysWithRecords = records.filter { YearMonth.from(it.startTime) == month }.map { it.startTime.dayOfMonth }.toSet()
    // The drag callback runs for each drag movement event and steps one month per event. A
    // positive amount, meaning the finger moves right, goes to an earlier month.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .pointerInput(Unit) { detectHorizontalDragGestures { _, drag -> swipe(if (drag > 0) SwipeDirection.Earlier else SwipeDirection.Later) } },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The arrows run the same one-month step as a drag.
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { swipe(SwipeDirection.Earlier) }) { Text("<") }
            // The month name follows the device's default locale.
            Text("${month.month.getDisplayName(TextStyle.FULL, Locale.getDefault())} ${month.year}", style = MaterialTheme.typography.h6)
            TextButton(onClick = { swipe(SwipeDirection.Later) }) { Text(">") }
        }
        (1..month.lengthOfMonth()).chunked(7).forEach { week ->
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // The rows are plain runs of seven counted from day 1, not aligned to weekdays, so
                // a 31-day month gives rows of 7, 7, 7, 7 and 3. A tap reports only monthValue (1
                // to 12) and the day; the year is not passed to onClick.
                week.forEach { day ->
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .background(if (day in daysWithRecords) BrandOrange else Color.Transparent)
                            .clickable { onClick(machineId, month.monthValue, day) },
                        contentAlignment = Alignment.Center,
                    ) { Text("$day") }
                }
            }
        }
    }
}
