/*
 * Defines the app's Material text scale on CommonsFontFamily and adds a helper that changes a
 * style's text opacity. Headings h1 to h6 set lineHeight equal to fontSize, which keeps them
 * tight, while body1 and body2 leave line height at its default. button and caption set no
 * fontFamily, so they take the Typography default family rather than Source Sans Pro. The slots
 * subtitle1, subtitle2 and overline are not set here and keep Material's defaults.
 */
package com.veldanex.android.matilda.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The negative letterSpacing on h1 tightens the 48sp glyphs, and the weights here pick fonts from
 * CommonsFontFamily.
 */
val PerfectUdderTypography = Typography(
    h1 = TextStyle(
        fontFamily = CommonsFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 48.sp,
        letterSpacing = (-2.2).sp,
        lineHeight = 48.sp
    ),
    h2 = TextStyle(
        fontFamily = CommonsFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 40.sp,
        lineHeight = 40.sp
    ),
    h3 = TextStyle(
        fontFamily = CommonsFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 32.sp,
        lineHeight = 32.sp
    ),
    h4 = TextStyle(
        fontFamily = CommonsFontFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 24.sp,
        lineHeight = 24.sp
    ),
    h5 = TextStyle(
        fontFamily = CommonsFontFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 20.sp,
        lineHeight = 20.sp
    ),
    h6 = TextStyle(
        fontFamily = CommonsFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 20.sp,
        lineHeight = 20.sp
    ),
    body1 = TextStyle(
        fontFamily = CommonsFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 18.sp,
        letterSpacing = 0.5.sp,

        ),
    body2 = TextStyle(
        fontFamily = CommonsFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        letterSpacing = 0.25.sp
    ),
    button = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 18.sp,
        lineHeight = 18.sp
    ),
    caption = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = 16.sp
    ),
)

/**
 * Replaces the alpha of the style's color instead of scaling it: alpha 0.5 on an opaque color
 * gives half-transparent text. Every other attribute is kept through copy.
 */
fun TextStyle.adjustOnEnabled(alpha: Float): TextStyle = copy(
    color = color.copy(alpha = alpha)
)
