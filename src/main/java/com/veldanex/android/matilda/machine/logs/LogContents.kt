/*
 * Holds the log screens' composables and navigation helpers. ListOfLogScreen renders a
 * LogListUIState, and dayDetailContent feeds it a day-filtered flow from LogViewModel.recordsOn.
 * graphDetailContent chooses between a record's graph, a time-out error and a spinner, then
 * separately shows saving progress or opens the share sheet. The NavHostController extensions turn
 * row and day taps into navigation to LogRoutes destinations built from the machine id and a
 * record id or a month and day.
 */
package com.veldanex.android.matilda.machine.logs

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ConnectingScreen
import com.veldanex.android.matilda.composables.DateHeader

/** The records of the list, or the searching and no-record states; a row opens its record. */
@Composable
fun ListOfLogScreen(state: LogListUIState, onRecordClick: (Int) -> Unit) {
    // The searching and noListRecord states carry no data; only LogList carries rows.
    when (state) {
        LogListUIState.searching -> ConnectingScreen(title = stringResource(R.string.history))
        LogListUIState.noListRecord -> Text("No records", modifier = Modifier.padding(20.dp), style = MaterialTheme.typography.h5)
        is LogListUIState.LogList -> Column(Modifier.verticalScroll(rememberScrollState())) {
            // Rows appear in the list's own order; no sorting happens here.
            state.list.forEach { record ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = LogHeaderClick(onRecordClick, record))
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    /**
                     * iconRes and programRes are resource ids resolved here, while time arrives
                     * already formatted by LogViewModel.
                     */
                    Image(painterResource(record.iconRes), contentDescription = null, modifier = Modifier.size(40.dp))
                    Column {
                        Text(stringResource(record.programRes), style = MaterialTheme.typography.h6)
                        Text(record.time, style = MaterialTheme.typography.body2)
                    }
                }
            }
        }
    }
}

/** The records of one day; a row opens its graph. */
@Composable
fun dayDetailContent(month: Int, day: Int, viewModel: LogViewModel, onClick: (String, Int) -> Unit, machineId: String) {
    Column {
        // Month.of throws DateTimeException for a value outside 1 to 12, so the month from the
        // route must be valid.
        DateHeader(java.time.Month.of(month), day)
        // Shows searching until the first list arrives. A tapped record id is forwarded together
        // with this screen's machine id.
        ListOfLogScreen(viewModel.recordsOn(month, day).collectAsState(LogListUIState.searching).value) { onClick(machineId, it) }
    }
}

/** One record's graph with its save icon; a saved file goes to the share sheet. */
@Composable
fun graphDetailContent(
    logUiState: LogUiState,
    savingState: SavingState,
    showShareSheet: (Uri) -> Unit,
    errorData: LogUiState,
    lineVisibility: LinePlotVisibility,
    viewModel: LogViewModel,
    recordId: Int,
) {
    Column {
        // The graph takes priority over the time-out: once GraphInfo is present, a TimedOut
        // already emitted by the error flow is ignored. Until either arrives, the spinner shows.
        when {
            logUiState is LogUiState.GraphInfo ->
                GraphState(logUiState, viewModel::saveLogData, lineVisibility, viewModel::lineVisibilityChanged)
            errorData is LogUiState.TimedOut -> ErrorState(R.string.error)
            else -> ConnectingScreen(title = stringResource(R.string.history))
        }
    }
    // This when sits outside the Column, so the saving spinner is composed as a sibling after the
    // graph, not inside it.
    when (savingState) {
        SavingState.Saving -> ConnectingScreen(title = stringResource(R.string.saving))
        is SavingState.SaveSuccessful -> LaunchedEffect(savingState.uri, recordId) { showShareSheet(savingState.uri) }
        // A failed save and the idle state draw nothing here.
        SavingState.SaveFailed, SavingState.NotSaving -> {}
    }
}

/**
 * Navigates to the GraphDetail route for the tapped record.
 */
fun NavHostController.recordInfoHandler(): (String, Int) -> Unit =
    { machineId, recordId -> navigate(LogRoutes.GraphDetail.resolveRoute(machineId, recordId)) }

/**
 * A day tap goes to DayDetail with month and day only; no year travels in the route.
 */
fun NavHostController.calendarClickHandler(): (String, Int, Int) -> Unit =
    { machineId, month, day -> navigate(LogRoutes.DayDetail.resolveRoute(machineId, month, day)) }

/**
 * Behaves the same as recordInfoHandler; both lead to the GraphDetail route.
 */
fun NavHostController.dayDetailClickHandler(): (String, Int) -> Unit =
    { machineId, recordId -> navigate(LogRoutes.GraphDetail.resolveRoute(machineId, recordId)) }
