/*
 * Navigation destinations for the firmware-update flow, each exposing a route pattern whose brace
 * segments are argument placeholders, with StartUpdate also building the matching concrete route.
 */
package com.veldanex.android.matilda.machine.settings

import com.veldanex.android.matilda.composables.NavigationGraphRoute

sealed class FirmwareUpdateRoutes : NavigationGraphRoute {
    abstract override val route: String

    object StartUpdate : FirmwareUpdateRoutes() {
        val startStatus = "start-status"
        override val route: String = "$firmwareUpdatePrefix/start/{$machineId}/{$startStatus}"
        /**
         * Fills both placeholders in order, writing the Boolean as text, e.g. ("m1") gives
         * "firmwareUpdate/start/m1/false".
         */
        fun resolveRoute(machineId: String, start: Boolean = false) =
            "$firmwareUpdatePrefix/start/$machineId/$start"
    }

    object Downloading : FirmwareUpdateRoutes() {
        override val route: String = "$firmwareUpdatePrefix/downloading/"
    }
}
