/*
 * Bundles a settings category screen's state in one data class; every field has a default, so
 * CategoryViewState() is connected, not saving, and has no cards, buttons or message.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.composables.SliderValues
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.FeedLaterSettings

data class CategoryViewState(
    val connected: Boolean = true,
    val saving: Boolean = false,
    val snackBarMessage: Int? = null,
    val titleRes: Int? = null,
    val descriptionRes: Int? = null,
    val cards: List<SliderValues> = emptyList(),
    val buttons: List<ButtonType> = emptyList(),
    val logo: Int? = null,
    val isDayPicker: Boolean = false,
    var machineSettings: FeedLaterSettings = FeedLaterSettings(),
    var feedLaterSettings: FeedLaterSettings = FeedLaterSettings()
)
