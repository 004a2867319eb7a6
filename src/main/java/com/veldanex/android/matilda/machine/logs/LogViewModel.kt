/*
 * Turns a machine's log data into UI state for the log screens. The list use case's flow drives
 * both the whole-list state and the per-day list states through one filtering helper. The graph
 * use case's flow for the given recordId becomes GraphInfo, while a separate timer flow reports a
 * time-out. Saving progress and line visibility are held in MutableStateFlows that the screens
 * observe and change through saveLogData and lineVisibilityChanged.
 */
package com.veldanex.android.matilda.machine.logs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.veldanex.android.matilda.machine.programIcon
import com.veldanex.android.matilda.machine.programTitleString
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.RecordInfo
import com.veldanex.android.matilda.repository.repository.LogRecords
import com.veldanex.android.matilda.repository.usecase.logUsecase.GetListOfLogsUseCase
import com.veldanex.android.matilda.repository.usecase.logUsecase.GetOneGraphUseCase
import com.veldanex.android.matilda.repository.usecase.logUsecase.Record
import com.veldanex.android.matilda.repository.usecase.logUsecase.SaveLogDataUseCase
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The machine's logged cycles: the list of records, one record's graph when recordId names one,
 * and saving that record as a CSV file.
 */
class LogViewModel(
    private val machineId: String,
    private val recordId: Int,
    getListOfLogsUseCase: GetListOfLogsUseCase = GetListOfLogsUseCase(machineId),
    getOneGraphUseCase: GetOneGraphUseCase = GetOneGraphUseCase(machineId),
) : ViewModel() {
    /**
     * This single source feeds listOfLogs and every recordsOn flow, so all lists reflect the same
     * records.
     */
    val logRecords: Flow<LogRecords> = getListOfLogsUseCase()

    /**
     * Keeps every record; an empty loaded set still becomes noListRecord.
     */
    val listOfLogs: Flow<LogListUIState> = logRecords.map { it.toListState { true } }

    /**
     * recordId is fixed at construction, so one model shows the graph of one record only.
     */
    val logUiState: Flow<LogUiState> = getOneGraphUseCase(recordId).map { it.toGraphInfo() }

    /** Reports a time-out when the record's points have not all arrived in time. */
    val errorUiState: Flow<LogUiState> = flow {
        // Each collector gets its own timer: Loading at once, then TimedOut after GRAPH_TIME_OUT.
        // The flow does not look at the graph data at all; graphDetailContent drops the time-out
        // once GraphInfo is present.
        emit(LogUiState.Loading(LocalDateTime.now()))
        delay(GRAPH_TIME_OUT)
        emit(LogUiState.TimedOut(LocalDateTime.now()))
    }

    /**
     * Starts as NotSaving; saveLogData moves it to Saving and then to SaveSuccessful or
     * SaveFailed.
     */
    val savingLogFileState = MutableStateFlow<SavingState>(SavingState.NotSaving)

    /**
     * All three plot lines start visible.
     */
    val linePlotVisibility = MutableStateFlow(LinePlotVisibility(tempShown = true, setPoint = true, heatTemp = true))

    /** The records that started on that day of the year. */
    fun recordsOn(month: Int, day: Int): Flow<LogListUIState> = logRecords.map { records ->
        records.toListState { it.startTime.monthValue == month && it.startTime.dayOfMonth == day }
    }

    fun saveLogData() {
        savingLogFileState.value = SavingState.Saving
        // The use case is given viewModelScope and the default locale, and saves the record fixed
        // at construction. The uri from its callback is kept only when the save succeeded.
        SaveLogDataUseCase(machineId, Locale.getDefault(), viewModelScope)(recordId) { saved, uri ->
            savingLogFileState.value = if (saved) SavingState.SaveSuccessful(uri) else SavingState.SaveFailed
        }
    }

    fun lineVisibilityChanged(type: GraphType, visible: Boolean) {
        // Each branch copies the current value and changes one flag, keeping the other two; for
        // example, (HeatTemp, false) hides only the heat line.
        linePlotVisibility.value = when (type) {
            GraphType.ProcessTemp -> linePlotVisibility.value.copy(tempShown = visible)
            GraphType.ProcessSetPoint -> linePlotVisibility.value.copy(setPoint = visible)
            GraphType.HeatTemp -> linePlotVisibility.value.copy(heatTemp = visible)
        }
    }

    /**
     * keep selects which records stay. An empty result after filtering also becomes noListRecord,
     * so a day without records shows the no-record message rather than an empty list.
     */
    private fun LogRecords.toListState(keep: (RecordInfo) -> Boolean): LogListUIState = when (this) {
        LogRecords.Loading -> LogListUIState.searching
        LogRecords.NoRecordsRecorded -> LogListUIState.noListRecord
        is LogRecords.RecordsLoaded -> records.filter(keep)
            .map { LogHeader(it.recordId, it.programMode.programIcon, it.startTime.format(TIME_FORMAT), it.programMode.programTitleString) }
            .let { if (it.isEmpty()) LogListUIState.noListRecord else LogListUIState.LogList(it) }
    }

    /** Minutes along the x axis, degrees and heat output percent along the y axis. */
    private fun Record.toGraphInfo() = LogUiState.GraphInfo(
        date = startTime,
        xValues = time.map { it.toString() },
        yValues = (0..100 step 20).toList(),
        lines = mapOf(
            GraphType.ProcessTemp to temp.map { it.toFloat() },
            GraphType.ProcessSetPoint to setPoint.map { it.toFloat() },
            GraphType.HeatTemp to heatOutput.map { it.toFloat() },
        ),
    )

    private companion object {
        // The wait, in milliseconds, before errorUiState reports TimedOut.
        const val GRAPH_TIME_OUT = 15_000L
        // Shows the day without a leading zero, the short month name, a four-digit year and
        // 24-hour time. The month name uses the default locale.
        val TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMM yyyy HH:mm")
    }
}
