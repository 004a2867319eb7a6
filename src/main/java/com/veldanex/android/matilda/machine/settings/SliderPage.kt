package com.veldanex.android.matilda.machine.settings

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.composables.JobNames
import com.veldanex.android.matilda.composables.SliderProperty
import com.veldanex.android.matilda.composables.SliderValues
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.FeedLaterSettings
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme

/**
 * Renders a page of slider cards with optional title, description, logo and buttons; when enabled
 * is false every child is drawn at the disabled content alpha.
 */
@Composable
fun SliderPage(
    enabled: Boolean,
    @StringRes warningTitle: Int?, @StringRes description: Int?,
    sliderCards: List<SliderValues>,
    @DrawableRes logo: Int?, buttons: List<ButtonType>,
    isDatePicker: Boolean = false,
    ampm: MutableState<ArrayList<String>>, isSaving: Boolean,
    machineSetting: FeedLaterSettings = FeedLaterSettings(),
    feedLaterSetting: FeedLaterSettings = FeedLaterSettings(),
    isRevertClick: MutableState<Boolean>,
    isMachineSettingChanged: MutableState<Boolean>
) {
    // Remembered here so the scroll position survives recomposition of the content.
    val scrollState = rememberScrollState()
    // Tracks whether the 12-hour clock is showing; it starts false, so the first toggle turns it
    // on.
    val switchClock = remember {
        mutableStateOf(false)
    }
    PerfectUdderAppTheme {
        // Any child reading LocalContentAlpha picks up this value, so one flag dims the whole
        // page.
        val contentAlpha = if (enabled) {
            ContentAlpha.high
        } else {
            ContentAlpha.disabled
        }
        CompositionLocalProvider(LocalContentAlpha provides contentAlpha) {
            // The saving flag and both settings objects are never passed down, so the content does
            // not depend on them.
            SliderPageContent(
                scrollState = scrollState,
                warningTitle = warningTitle,
                description = description, switchClock = switchClock,
                isDatePicker = isDatePicker,
                sliderCards = sliderCards, isMachineSettingChanged = isMachineSettingChanged,
                ampm = ampm, enabled = enabled, buttons = buttons, isRevertClick = isRevertClick,
                logo = logo
            )
        }
    }
}

/**
 * The preview builds all state inline so the page can render without a live settings source.
 */
@Preview
@Composable
fun SliderPagePreview() {
    PerfectUdderAppTheme {
        SliderPageContent(
            sliderCards = listOf(
                SliderValues(
                    message = R.string.morning_time,
                    sliderProperty = SliderProperty(begin = 5f, end = 21f, "am"),
                    selectedVal = 6f,
                    true
                ),
                SliderValues(
                    message = R.string.feed_time,
                    sliderProperty = SliderProperty(),
                    selectedVal = 10f,
                    suffix = "lbs"
                ),
                SliderValues(
                    message = R.string.morning_time, isFeedTime = true, selectedVal = 7f,
                    sliderProperty = SliderProperty(begin = 1f, end = 5f),
                    suffix = "hrs"
                ),
            ),
            buttons = listOf(
                ButtonType.ActionButton(
                    buttonType = ButtonType.ButtonTypes.PRIMARY,
                    label = R.string.save,
                    onClick = {},
                ),
                ButtonType.NavButton(
                    buttonType = ButtonType.ButtonTypes.DEFAULT,
                    label = R.string.save,
                    navigationJob = JobNames.ChangeFeedLater
                )
            ),
            isRevertClick = remember { mutableStateOf(false) },
            scrollState = rememberScrollState(),
            switchClock = remember { mutableStateOf(false) },
            isMachineSettingChanged = remember {
                // Starts false, so the preview shows no pending-change state.
                mutableStateOf(false)
            },
            ampm = remember {
                // Holds one entry, read by index for each time card, so it must have at least as
                // many entries as the last time card's index plus one.
                mutableStateOf(arrayListOf("AM"))
            },
            enabled = true,
            isDatePicker = true,
            warningTitle = R.string.text_change_settings_warning,
            description = R.string.text_change_feed_later_description
        )
    }
}
