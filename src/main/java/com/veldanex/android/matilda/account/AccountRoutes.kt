/*
 * Defines the account screen's navigation route, which resolves to "account/temperature/" using
 * the shared account prefix.
 */
package com.veldanex.android.matilda.account

import com.veldanex.android.matilda.composables.NavigationGraphRoute

const val accountPrefix = "account"

sealed class AccountRoutes : NavigationGraphRoute {
    object Temperature : AccountRoutes() {
        private val routePrefix = "$accountPrefix/temperature/"

        override val route = routePrefix
    }

}
