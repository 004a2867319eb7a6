/*
 * Wraps a unit callback as a no-argument click handler that always reports Fahrenheit.
 */
package com.veldanex.android.matilda.account

import com.veldanex.android.matilda.repository.repository.TemperatureUnit

internal class FahrenheitSelectAction(private val tempTypeSelected: (TemperatureUnit) -> Unit) : () -> Unit {
    override fun invoke() = tempTypeSelected(TemperatureUnit.Fahrenheit)
}
