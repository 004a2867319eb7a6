/*
 * Holds the route constants shared with the firmware-update routes and the settings screens'
 * navigation destinations. Each destination has a route pattern whose {name} segments are argument
 * placeholders, and most offer resolveRoute, which puts values where those placeholders sit, so
 * pattern and builder must change together.
 */
package com.veldanex.android.matilda.machine.settings

import com.veldanex.android.matilda.composables.NavigationGraphRoute
import com.veldanex.android.matilda.machine.settings.viewmodel.SelectedType

const val firmwareUpdatePrefix = "firmwareUpdate"
/**
 * Argument name used inside braces by every route pattern that carries a machine ID.
 */
const val machineId = "machine-id"
const val settingPrefix = "setting"

sealed class SettingRoutes : NavigationGraphRoute {
    abstract override val route: String

    object SettingsHomeScreen : SettingRoutes() {
        /**
         * No slash follows the prefix, so resolveRoute("m1") gives "settingm1".
         */
        override val route: String = "$settingPrefix{$machineId}"
        fun resolveRoute(machineId: String) = "$settingPrefix$machineId"
    }

    object CategoryScreen : SettingRoutes() {
        private const val routePrefix: String = "$settingPrefix/category/"
        override val route: String = "$routePrefix{$machineId}"
        fun resolveRoute(machineId: String) = "$routePrefix$machineId"
    }

    object EditScreen : SettingRoutes() {
        private const val routePrefix = "$settingPrefix/edit_name/"
        const val machineName = "machineName"
        override val route: String = "$routePrefix{$machineId}/{$machineName}"
        /**
         * A null machineName is written as the text "null", e.g. ("m1", null) gives
         * "setting/edit_name/m1/null".
         */
        fun resolveRoute(machineId: String, machineName: String?) = "$routePrefix$machineId/$machineName"
    }

    object RestoreToDefaultSettings : SettingRoutes() {
        private const val routePrefix = "$settingPrefix/restoreSettings/"
        override val route: String = "$routePrefix{$machineId}"
        fun resolveRoute(machineId: String) = "$routePrefix$machineId"
    }

    object FactoryReset : SettingRoutes() {
        override val route: String = "$settingPrefix/factoryReset"
    }

    object EnterPassword : SettingRoutes() {
        private const val routePrefix: String = "$settingPrefix/enterPassword"
        override val route: String = "$routePrefix{$machineId}"
        /**
         * The prefix has no trailing slash, so resolveRoute("m1") gives "setting/enterPasswordm1".
         */
        fun resolveRoute(machineId: String) = "$routePrefix$machineId"
    }

    object AdjustTempsTimesScreen : SettingRoutes() {
        private const val routePrefix: String = "$settingPrefix/adjustTempTime/"
        const val type: String = "type"
        override val route: String = "$routePrefix{$machineId}/{$type}"
        /**
         * The type travels as its ordinal, so reordering SelectedType changes the routes produced;
         * a constant at index 2 gives "setting/adjustTempTime/m1/2".
         */
        fun resolveRoute(machineId: String, type: SelectedType) =
            "$routePrefix$machineId/${type.ordinal}"
    }
}
