/*
 * Defines home-section navigation routes, each built on homePrefix.
 */
package com.veldanex.android.matilda.home

import com.veldanex.android.matilda.composables.NavigationGraphRoute

sealed class HomeRoutes: NavigationGraphRoute {
    abstract override val route: String

    object MachineList: HomeRoutes() {
        /**
         * Resolves to "home/machineList/", with a trailing slash.
         */
        override val route = "$homePrefix/machineList/"
    }
}

const val homePrefix = "home"
