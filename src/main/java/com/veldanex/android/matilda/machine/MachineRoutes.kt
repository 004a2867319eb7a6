/*
 * Defines the navigation routes for the machine screens. Each object gives a route template with a
 * placeholder, plus a resolveRoute that fills that placeholder in. Both are built from the same
 * private prefix, so a resolved path always matches its template.
 */
package com.veldanex.android.matilda.machine

import com.veldanex.android.matilda.composables.NavigationGraphRoute
import com.veldanex.android.matilda.composables.typeToPDFType
import com.veldanex.android.matilda.repository.machineCommunicator.Type

const val machinePrefix = "machine"

sealed class MachineRoutes: NavigationGraphRoute {
    object Home : MachineRoutes() {
        override val route = "$machinePrefix/home/"
    }
    object StartCycle : MachineRoutes() {
        private val routePrefix = "$machinePrefix/start-cycle"
        const val machineId = "machine-id"
        /**
         * The placeholder name comes from the machineId constant, so the screen reads its argument
         * under "machine-id"; resolveRoute("42") gives "machine/start-cycle/42".
         */
        override val route = "$routePrefix/{$machineId}"
        fun resolveRoute(machineId: String) =
            "$routePrefix/$machineId"
    }
    object Support : MachineRoutes() {
        private val routePrefix = "$machinePrefix/support"
        /**
         * No slash separates the prefix from the placeholder, so the argument is whatever follows
         * "machine/support". resolveRoute appends the ordinal of the PDF type mapped from the
         * given Type; an ordinal of 1 gives "machine/support1".
         */
        override val route = "$routePrefix{type}"
        fun resolveRoute(type: Type) =
            "$routePrefix${type.typeToPDFType().ordinal}"
    }
    object Telemetry : MachineRoutes() {
        private val routePrefix = "$machinePrefix/test"
        const val machineId = "machine-id"
        override val route = "$routePrefix/{$machineId}"
        fun resolveRoute(machineId: String) =
            "$routePrefix/$machineId"
    }
    object TestCycles : MachineRoutes() {
        private val routePrefix = "$machinePrefix/test-cycle"
        const val machineId = "machine-id"
        override val route = "$routePrefix/{$machineId}"
        fun resolveRoute(machineId: String) =
            "$routePrefix/$machineId"
    }
    object Manual : MachineRoutes() {
        private val routePrefix = "$machinePrefix/manual"
        override val route = "$routePrefix{type}"
        fun resolveRoute(type: Type) =
            "$routePrefix${type.typeToPDFType().ordinal}"
    }
}
