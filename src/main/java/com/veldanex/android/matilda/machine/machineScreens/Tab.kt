/*
 * Holds one tab's icon, label resource, state flags, route and click handler.
 */
package com.veldanex.android.matilda.machine.machineScreens

data class Tab(
    val icon: Int,
    val description: Int,
    val enabled: Boolean = true,
    val selected: Boolean,
    val route: String,
    val isUpdate: Boolean = false,
    val onClick: () -> Unit,
)
