/*
 * Immutable screen state: machine connection flag, temperature-and-time categories to list, and a
 * drawable logo, all with defaults.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import androidx.annotation.DrawableRes
import com.veldanex.android.matilda.R

data class ViewState(
    val isMachineConnected: Boolean = false,
    val categories: List<TempAndTimeCategory> = listOf(),
    @DrawableRes val logo: Int = R.drawable.ic_matilda
)
