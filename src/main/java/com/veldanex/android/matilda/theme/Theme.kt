/*
 * Puts the palette and PerfectUdderTypography into a Material (M2) light theme and supplies
 * explicit color sets for sliders, outlined text fields and radio buttons. PerfectUdderAppTheme
 * wraps content in MaterialTheme, so descendants read these colors and text styles through
 * MaterialTheme. The getter functions are composable because the Defaults builders they call are
 * composable, so they can only run inside composition. The slider colors come from material3,
 * which reads its own theme rather than this M2 one, so a material3 Slider needs them passed in
 * explicitly.
 */
package com.veldanex.android.matilda.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButtonColors
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.lightColors
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable

/**
 * Colors not listed here, such as surface, error and onBackground, keep their lightColors
 * defaults.
 */
private val lightColorScheme = lightColors(
    primary = BrandOrange,
    secondary = DarkGrey,
    secondaryVariant = Grey,
    background = BarelyGrey,
    onPrimary = OffWhite,
    onSecondary = BrandOrange,
)

@Composable
fun PerfectUdderAppTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = lightColorScheme, typography = PerfectUdderTypography, content = content)
}

@Composable
fun getSliderColors(): SliderColors {
    // Disabled parts fall back to lighter tints, and the tick colors match their track colors in
    // each state.
    return SliderDefaults.colors(
        thumbColor = BrandOrange,
        activeTrackColor = BrandOrange,
        inactiveTrackColor = BarelyOrange,
        disabledThumbColor = BarelyOrange,
        disabledActiveTrackColor = Grey,
        disabledInactiveTrackColor = LightGrey,
        activeTickColor = BrandOrange,
        inactiveTickColor = BarelyOrange,
        disabledActiveTickColor = Grey,
        disabledInactiveTickColor = LightGrey
    )

}

@Composable
fun getPerfectUdderTextFieldColors(): TextFieldColors {
    // Border, label and cursor all use NearBlack whether the field is focused or not, so focus
    // does not change these colors; error colors keep their defaults.
    return TextFieldDefaults.outlinedTextFieldColors(
        backgroundColor = Greige,
        unfocusedBorderColor = NearBlack,
        unfocusedLabelColor = NearBlack,
        focusedBorderColor = NearBlack,
        focusedLabelColor = NearBlack,
        cursorColor = NearBlack
    )
}

@Composable
fun getRadioButtonColors(): RadioButtonColors {
    // The disabled color is BarelyOrange whether or not the button is selected.
    return RadioButtonDefaults.colors(
        selectedColor = BrandOrange,
        unselectedColor = Grey,
        disabledColor = BarelyOrange
    )

}
