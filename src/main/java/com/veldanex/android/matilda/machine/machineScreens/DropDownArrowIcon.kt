/*
 * Composable that draws the Material filled drop-down arrow icon, passing an empty string as its
 * content description.
 */
package com.veldanex.android.matilda.machine.machineScreens

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable

@Composable
fun DropDownArrowIcon() {
    Icon(Icons.Filled.ArrowDropDown, "")
}
