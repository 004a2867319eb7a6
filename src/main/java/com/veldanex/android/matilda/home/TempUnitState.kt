/*
 * Holds the temperature unit toggle with its title resource and symbol, all defaulting to
 * Fahrenheit.
 */
package com.veldanex.android.matilda.home

import androidx.annotation.StringRes
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.machine.toSymbolString
import com.veldanex.android.matilda.repository.repository.TemperatureUnit

/**
 * Defaults must agree: tempUnitOn true pairs with the Fahrenheit title and symbol.
 */
data class TempUnitState(
    val tempUnitOn: Boolean = true, //false is celsius, true is fahrenheit
    @StringRes val tempTitleRes: Int = R.string.fahrenheit,
    val tempSymbolRes: String = TemperatureUnit.Fahrenheit.toSymbolString()
)
