/*
 * Identifies which tab is selected; Home is the initial value.
 */
package com.veldanex.android.matilda.machine.machineScreens

enum class TabType {
    Home,
    Test,
    History,
    Settings,
    Manual,
    Support,
}
