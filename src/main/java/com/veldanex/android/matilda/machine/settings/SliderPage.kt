/*
 * Builds a scrollable settings page with optional warning texts, labelled sliders, a 12/24-hour
 * clock switch for pages of times of day, a button row and a logo. SliderPage keeps the clock-mode
 * state and the enabled look, then hands everything to SliderPageContent. SliderPageContent wires
 * the switch to SwitchClockListener and the buttons to SliderButtonListener. The sliders and both
 * listeners share the same card list, AM/PM list and changed-settings flag, so moving a slider
 * marks the page changed and a save or revert clears it.
 */
package com.veldanex.android.matilda.machine.settings

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.composables.ButtonRowSlider
import com.veldanex.android.matilda.composables.LabelledSlider
import com.veldanex.android.matilda.composables.SliderValues
import com.veldanex.android.matilda.composables.TitledAndLabelledSwitch
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.FeedLaterSettings
import com.veldanex.android.matilda.theme.BrandOrange
import com.veldanex.android.matilda.theme.LightGrey
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme

/**
 * Entry point for a settings page. The caller owns the revert flag, the changed flag and the AM/PM
 * list, and sees what the listeners write into them.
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
    val scrollState = rememberScrollState()
    // The clock mode starts at 24 hours and lives only in this composable, so it resets when the
    // page leaves composition.
    val switchClock = remember {
        mutableStateOf(false)
    }
    PerfectUdderAppTheme {
        // Children that read LocalContentAlpha draw dimmed when the page is disabled.
        val contentAlpha = if (enabled) {
            ContentAlpha.high
        } else {
            ContentAlpha.disabled
        }
        CompositionLocalProvider(LocalContentAlpha provides contentAlpha) {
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
 * The page body: the warning texts, one slider card per value, the 12-hour clock switch on pages
 * of times of day, the buttons (handled by SliderButtonListener) and the machine logo.
 */
@Composable
fun SliderPageContent(
    scrollState: ScrollState,
    @StringRes warningTitle: Int?,
    @StringRes description: Int?,
    switchClock: MutableState<Boolean>,
    isDatePicker: Boolean,
    sliderCards: List<SliderValues>,
    isMachineSettingChanged: MutableState<Boolean>,
    ampm: MutableState<ArrayList<String>>,
    enabled: Boolean,
    buttons: List<ButtonType>,
    isRevertClick: MutableState<Boolean>,
    @DrawableRes logo: Int? = null,
) {
    // Scrolling comes before padding, so the 16 dp inset scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        warningTitle?.let { Text(stringResource(it), style = MaterialTheme.typography.h6) }
        description?.let { Text(stringResource(it), style = MaterialTheme.typography.body2) }
        // The clock switch appears only on pages of times of day, and its label shows the mode now
        // in effect.
        if (isDatePicker) {
            TitledAndLabelledSwitch(
                title = stringResource(R.string.time),
                label = if (switchClock.value) "12 h" else "24 h",
                checked = switchClock.value,
                enabled = enabled,
                onCheckedChange = SwitchClockListener(switchClock, sliderCards, isMachineSettingChanged, ampm),
            )
        }
        // Cards are shown in list order, which is also the order used to index the AM/PM list.
        sliderCards.forEach { card ->
            Text(stringResource(card.titleRes), style = MaterialTheme.typography.subtitle1)
            LabelledSlider(enabled, card.selectedVal, card.displayValue, card.range, card.displayRange) {
                // Any slider move marks the page changed before the new value reaches the card.
                isMachineSettingChanged.value = true
                card.onChange(it)
            }
        }
        // The listener gets the same switchClock state as the switch above, so a save acts on the
        // clock mode chosen there.
        ButtonRowSlider(
            title = null,
            buttons = buttons,
            isMachineSettingChanged = isMachineSettingChanged,
            onClick = SliderButtonListener(isDatePicker, switchClock, isRevertClick, isMachineSettingChanged, sliderCards, ampm),
        )
        // No logo is drawn when none is given.
        logo?.let { Image(painterResource(it), contentDescription = stringResource(R.string.logo)) }
    }
}

/**
 * Preview of a time-of-day page with three cards, two of them marked as times, shown with the
 * 24-hour clock.
 */
@Preview
@Composable
fun SliderPagePreview() {
    PerfectUdderAppTheme {
        SliderPageContent(
            sliderCards = listOf(
                SliderValues(R.string.morning_time, 6 * 60f, "6:00 AM", 5 * 60 to 21 * 60, "5:00 AM" to "9:00 PM", true) {},
                SliderValues(R.string.feed_time, 10f, "10 lbs", 0 to 100, "0 lbs" to "100 lbs", false) {},
                SliderValues(R.string.morning_time, 7f, "7 hrs", 1 to 5, "1 hrs" to "5 hrs", true) {},
            ),
            buttons = listOf(
                ButtonType.ActionButton(R.string.save, true, BrandOrange) {},
                ButtonType.NavButton(R.string.save, true, LightGrey, ""),
            ),
            isRevertClick = remember { mutableStateOf(false) },
            scrollState = rememberScrollState(),
            switchClock = remember { mutableStateOf(false) },
            isMachineSettingChanged = remember {
                mutableStateOf(false)
            },
            ampm = remember {
                // The preview's AM/PM list starts with one entry, for the first card.
                mutableStateOf(arrayListOf("AM"))
            },
            enabled = true,
            isDatePicker = true,
            warningTitle = R.string.text_change_settings_warning,
            description = R.string.text_change_feed_later_description
        )
    }
}
