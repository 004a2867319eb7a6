/*
 * Pairs a category's title string resource with its SelectedType tag.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import androidx.annotation.StringRes

data class TempAndTimeCategory(
    @StringRes val titleRes: Int,
    val type: SelectedType,
)
