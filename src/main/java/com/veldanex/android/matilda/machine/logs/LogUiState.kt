/*
 * Models the graph screen as loading, timed out, or holding plotted data, each state carrying the
 * date it concerns.
 */
package com.veldanex.android.matilda.machine.logs

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.time.LocalDateTime

sealed class LogUiState(open val date: LocalDateTime) {
    /**
     * The axis labels, y ticks and per-GraphType float series default to empty, so a GraphInfo may
     * hold no lines.
     */
    data class GraphInfo(
        override val date: LocalDateTime,
        val xValues: List<String> = emptyList(),
        val yValues: List<Int> = emptyList(),
        val lines: Map<GraphType, List<Float>> = emptyMap(),
        val paddingSpace: Dp = 20.dp
    ): LogUiState(date)

    data class Loading(override val date: LocalDateTime): LogUiState(date)
    data class TimedOut(override val date: LocalDateTime): LogUiState(date)
}
