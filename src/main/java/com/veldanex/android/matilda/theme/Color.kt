/*
 * Holds the app's fixed palette as Compose colors, which the theme, slider, text-field and
 * radio-button helpers use.
 */
package com.veldanex.android.matilda.theme

import androidx.compose.ui.graphics.Color

/**
 * Each literal is 0xAARRGGBB, and the leading FF makes every color fully opaque.
 */
val BarelyOrange = Color(0xFFF3C4AE)
val LightOrange = Color(0xFFE98E65)
val BrandOrange = Color(0xFFF26322)
val BurntOrange = Color(0xFF963D15)
val OffWhite = Color(0xFFF5F3F3)
val BarelyGrey = Color(0xFFEAE8E6)
val LightGrey = Color(0xFFD5D0CE)
val Grey = Color(0xFFACA19D)
val DarkGrey = Color(0xFF403C3A)
val NearBlack = Color(0xFF100F0E)
val Greige = Color(0xFFE9E7E2)
val ErrorRed = Color(0xFFB71C1C)
/**
 * Burgundy holds the same value as ErrorRed, but the two are separate constants, so editing one
 * does not change the other.
 */
val Burgundy = Color(0xFFB71C1C)
val ButtonGreen = Color(0xFF45A735)
val YellowError = Color(0xFFFFBA00)
