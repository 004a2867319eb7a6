/*
 * Contract for anything that names a navigation destination by its route string.
 */
package com.veldanex.android.matilda.composables

interface NavigationGraphRoute {
    val route: String
}
