/*
 * Builds navigation routes for the log screens, all under the "log" prefix. Each object exposes a
 * route pattern whose brace placeholders are its argument-name constants, and resolveRoute fills
 * the same layout with real values, so the pattern and the resolved string must keep identical
 * separators.
 */
package com.veldanex.android.matilda.machine.logs

import com.veldanex.android.matilda.composables.NavigationGraphRoute

const val logPrefix = "log"

sealed class LogRoutes: NavigationGraphRoute {
    object HistoryHome: LogRoutes() {
        /**
         * routePrefix is a const, so it is already set when this pattern is built even though it
         * is declared below.
         */
        override val route = "$routePrefix{$machineId}"
        const val machineId = "machine-id"
        private const val routePrefix = "$logPrefix/historyHome/"

        fun resolveRoute(machineId: String) = "$routePrefix$machineId"
    }

    object Calendar: LogRoutes() {
        override val route = "$routePrefix{$machineId}"
        const val machineId = "machine-id"
        private const val routePrefix = "$logPrefix/calendar/"

        fun resolveRoute(machineId: String) = "$routePrefix$machineId"
    }

    object DayDetail: LogRoutes() {
        /**
         * Arguments are joined with '&' inside the path, for example resolveRoute("m1", 3, 14)
         * gives "log/day/m1&3&14", matching this pattern.
         */
        override val route = "$routePrefix{$machineId}&{$month}&{$day}"
        const val machineId = "machine-id"
        const val month = "month"
        const val day = "day"
        private const val routePrefix = "$logPrefix/day/"

        fun resolveRoute(machineId: String, month: Int, day: Int) =
            "$routePrefix$machineId&$month&$day"
    }

    object GraphDetail: LogRoutes() {
        override val route =
            "$routePrefix{$machineId}&{$recordId}"
        const val machineId = "machine-id"
        const val recordId = "record-id"
        private const val routePrefix = "$logPrefix/graph/"

        fun resolveRoute(machineId: String, recordId: Int) =
            "$routePrefix$machineId&$recordId"
    }
}
