/*
 * Holds the resource IDs and optional buttons that describe one screen state.
 */
package com.veldanex.android.matilda.dfu

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ButtonType

/**
 * shouldRotate defaults to true only when icon is the loading drawable, unless passed explicitly.
 */
data class UiState(
    val title: Int,
    val subtext: Int,
    val icon: Int,
    val machineTypeIcon: Int,
    val shouldRotate: Boolean = icon == R.drawable.loading,
    val buttonTitle: Int? = null,
    val buttons: List<ButtonType> = emptyList(),
)
