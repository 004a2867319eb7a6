/*
 * Builds a nested "log" navigation graph with four destinations, plus two composables that draw an
 * error message and a graph view. Each destination reads its route arguments from the back stack
 * entry and gets a LogViewModel through LogViewModelFactory. It collects the view model's flows as
 * Compose state and hands them to content composables. Navigation is passed in from outside as
 * lambdas built from the NavHostController, so the nodes only report clicks and never navigate
 * themselves.
 */
package com.veldanex.android.matilda.machine.logs

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.material.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.GraphWithCheckboxes
import com.veldanex.android.matilda.composables.SwipeableCalendar
import com.veldanex.android.matilda.composables.backIsVisible
import com.veldanex.android.matilda.machine.NullMachineIdException
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme
import java.time.LocalDateTime

/**
 * Registers the history, calendar, day-detail and graph-detail destinations under the "log" route,
 * starting at HistoryHome; showShareSheet is forwarded only to the graph destination.
 */
fun NavGraphBuilder.logScreen(showShareSheet: (Uri) -> Unit, navController: NavHostController) {
    navigation(
        startDestination = LogRoutes.HistoryHome.route,
        route = "log",
    ) {
        // The calendar click builds the Calendar route from the machine id through
        // LogRoutes.Calendar.resolveRoute and navigates to it directly, while record clicks go to
        // the handler from recordInfoHandler.
        historyHomeNode(navController.recordInfoHandler()) { navController.navigate(LogRoutes.Calendar.resolveRoute(it)) }
        calendarNode(navController.calendarClickHandler())
        dayDetailNode(navController.dayDetailClickHandler())
        graphDetailNode(showShareSheet)
    }
}

fun NavGraphBuilder.historyHomeNode(
    onRecordInfoClicked: (machineId: String, recordId: Int) -> Unit,
    onCalendarClicked: (machineId: String) -> Unit,
) {
    // A missing machine-id argument throws NullMachineIdException, so this screen never renders
    // without a machine.
    composable(
        route = LogRoutes.HistoryHome.route,
        arguments = listOf(navArgument("machine-id") { type = NavType.StringType }),
    ) { backStack ->
        val machineId =
            backStack.arguments?.getString("machine-id") ?: throw NullMachineIdException()

        // viewModel() returns the instance already stored for this back stack entry, so the
        // factory, and the machine id it holds, is used only when that instance is first created.
        val viewModel: LogViewModel = viewModel(factory = LogViewModelFactory(machineId))
        // The list shows the searching state until the flow emits its first value.
        val listOfLogs by viewModel.listOfLogs.collectAsState(initial = LogListUIState.searching)

        // Keyed on the callback and machine id, this keeps the same lambda instance across
        // recompositions. ListOfLogScreen then gets a stable parameter, and the lambda is rebuilt
        // only when either key changes.
        val recordClick = remember(onRecordInfoClicked, machineId) {
            { recordId: Int -> onRecordInfoClicked(machineId, recordId) }
        }
        Column {
            TextButton(onClick = { onCalendarClicked(machineId) }) { Text("Calendar") }
            ListOfLogScreen(listOfLogs, recordClick)
        }
    }
}

fun NavGraphBuilder.calendarNode(
    onClick: (machineId: String, month: Int, day: Int) -> Unit,
) {
    composable(
        route = LogRoutes.Calendar.route,
        arguments = listOf(navArgument("machine-id") { type = NavType.StringType }),
    ) { backStack ->
        backIsVisible.value = true
        val machineId =
            backStack.arguments?.getString("machine-id") ?: throw NullMachineIdException()

        SwipeableCalendar(machineId, onClick)
    }
}

fun NavGraphBuilder.dayDetailNode(
    onClick: (machineId: String, recordId: Int) -> Unit,
) {
    composable(
        route = LogRoutes.DayDetail.route,
        arguments = listOf(
            navArgument("machine-id") { type = NavType.StringType },
            navArgument("month") { type = NavType.IntType },
            navArgument("day") { type = NavType.IntType },
        ),
    ) { backStack ->
        val machineId =
            backStack.arguments?.getString("machine-id") ?: throw NullMachineIdException()
        // Bundle.getInt returns 0 for an absent key, so the fallback of month 0 and day 1 applies
        // only when the whole arguments bundle is null.
        val month = backStack.arguments?.getInt("month") ?: 0
        val day = backStack.arguments?.getInt("day") ?: 1
        val viewModel: LogViewModel = viewModel(factory = LogViewModelFactory(machineId))
        PerfectUdderAppTheme {
            dayDetailContent(month, day, viewModel, onClick, machineId)
        }
    }
}

fun NavGraphBuilder.graphDetailNode(
    showShareSheet: (Uri) -> Unit,
) {
    composable(
        route = LogRoutes.GraphDetail.route,
        arguments = listOf(
            navArgument("machine-id") { type = NavType.StringType },
            navArgument("record-id") { type = NavType.IntType },
        )
    ) { backStack ->
        val machineId =
            backStack.arguments?.getString("machine-id") ?: throw NullMachineIdException()
        // As with month and day, -1 is used only when there is no arguments bundle. A missing key
        // in a present bundle gives 0.
        val recordId = backStack.arguments?.getInt("record-id") ?: -1

        // The record id goes into the factory as well, so this view model is built for one record
        // of the machine.
        val viewModel: LogViewModel = viewModel(factory = LogViewModelFactory(machineId, recordId))
        // Both the log state and the error state start as Loading, stamped with the current time,
        // until their flows emit.
        val logUiState = viewModel.logUiState.collectAsState(initial = LogUiState.Loading(LocalDateTime.now())).value
        val errorData = viewModel.errorUiState.collectAsState(initial = LogUiState.Loading(LocalDateTime.now())).value
        val savingState = viewModel.savingLogFileState.collectAsState(initial = SavingState.NotSaving).value
        // All three plot lines start hidden until the view model's visibility flow emits.
        val lineVisibility by viewModel.linePlotVisibility.collectAsState(
            initial = LinePlotVisibility(
                false,
                false,
                false
            )
        )

        PerfectUdderAppTheme {
            graphDetailContent(
                logUiState,
                savingState,
                showShareSheet,
                errorData,
                lineVisibility,
                viewModel,
                recordId
            )
        }
    }
}

/**
 * Shows the string resource for stringId as an h5 heading in a full-width padded row, with the
 * text limited to 60dp of height.
 */
@Composable
internal fun ErrorState(stringId: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .padding(20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = stringResource(stringId),
            modifier = Modifier
                .height(60.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5
        )
    }
}

/**
 * Draws a header row with a save label and an icon button that calls saveLogData. Below it comes
 * the graph built from graphInfo's axes, lines and padding. Checkbox ticks are reported through
 * onCheckChange as a graph type and its new visibility, and the boxes show whatever
 * lineVisibilityState holds.
 */
@Composable
internal fun GraphState(
    graphInfo: LogUiState.GraphInfo,
    saveLogData: () -> Unit,
    lineVisibilityState: LinePlotVisibility,
    onCheckChange: (type: GraphType, visible: Boolean) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.save_log_data),
            style = MaterialTheme.typography.h6
        )
        IconButton(onClick = saveLogData) {
            saveIcon()
        }
    }
    GraphWithCheckboxes(
        xValues = graphInfo.xValues,
        yValues = graphInfo.yValues,
        lines = graphInfo.lines,
        paddingSpace = graphInfo.paddingSpace,
        checkState = lineVisibilityState,
        onCheckChange = onCheckChange
    )
}
