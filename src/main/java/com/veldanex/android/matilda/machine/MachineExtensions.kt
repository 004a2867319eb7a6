/*
 * Extension functions that turn temperature units, a phase flag and machine types into Android
 * string or drawable resource IDs, or into display text. Both display-string overloads build on
 * the symbol mapping, so a value and its unit are always joined by one space.
 */
package com.veldanex.android.matilda.machine

import androidx.annotation.DrawableRes
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.repository.TemperatureUnit

fun TemperatureUnit.toTitleRes(): Int =
    when (this) {
        TemperatureUnit.Fahrenheit -> R.string.fahrenheit
        TemperatureUnit.Celsius -> R.string.celsius
    }

fun TemperatureUnit.toSymbolString(): String =
    when (this) {
        TemperatureUnit.Fahrenheit -> "°F"
        TemperatureUnit.Celsius -> "°C"
    }

fun TemperatureUnit.toDisplayString(value: Float): String {
    val unit = this.toSymbolString()
    // One decimal place in the default locale, so Fahrenheit with 21.26f gives "21.3 °F".
    val valueText = "%.1f".format(value)
    return valueText + " " + unit
}

fun TemperatureUnit.toDisplayString(value: Int): String {
    val unit = this.toSymbolString()
    return value.toString() + " " + unit
}

/**
 * True selects the three-phase string and false the one-phase string.
 */
fun Boolean.toThreePhaseRes(): Int =
    if (this) R.string.three_phase else R.string.one_phase

@DrawableRes
fun Type.toLogoRes(): Int =
    when (this) {
        // Unknown falls back to the Matilda logo rather than having its own.
        Type.Unknown,
        Type.Matilda -> R.drawable.ic_matilda
        // All three Ada variants share one logo, although their machine images below differ.
        Type.Ada10G,
        Type.Ada30G,
        Type.Ada60G -> R.drawable.ic_adda
    }

@DrawableRes
fun Type.toLogoMachineRes(): Int =
    when (this) {
        Type.Unknown,
        Type.Matilda -> R.drawable.matilda_screen
        Type.Ada10G -> R.drawable.adda
        Type.Ada30G -> R.drawable.adda_30g
        Type.Ada60G -> R.drawable.adda_60g
    }
