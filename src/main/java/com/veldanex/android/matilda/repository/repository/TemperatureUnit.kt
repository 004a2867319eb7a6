/*
 * Defines the two temperature units, Fahrenheit and Celsius, as enum constants.
 */
package com.veldanex.android.matilda.repository.repository

enum class TemperatureUnit {
    Fahrenheit,
    Celsius
}
