/*
 * Converts temperatures between the stored value, which the formulas treat as Celsius, and the
 * user's chosen display unit. The plain conversions apply the 32-degree Fahrenheit shift to
 * absolute readings. The Offset variants only scale temperature differences. The save conversions
 * invert the display ones, and a final helper formats a one-decimal label.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

import com.veldanex.android.matilda.repository.repository.TemperatureUnit
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

fun Temperature.convertToDisplayUnit(tempUnit: TemperatureUnit): Int {
    return convertToDisplayUnitFloat(tempUnit).roundToInt()
}

/**
 * For Fahrenheit this computes F = C * 9 / 5 + 32, so a stored 20 becomes 68.
 */
fun Temperature.convertToDisplayUnitFloat(tempUnit: TemperatureUnit): Float {
    return when (tempUnit) {
        TemperatureUnit.Fahrenheit -> {
            ((((this.value))) * 9) / 5 + 32
        }
        TemperatureUnit.Celsius -> {
            this.value
        }
    }
}

fun Temperature.convertToDisplayUnitOffset(tempUnit: TemperatureUnit): Int {
    return convertToDisplayUnitOffsetFloat(tempUnit).roundToInt()
}

/**
 * Scales a difference without the 32 shift, so a 10-degree Celsius step becomes 18 in Fahrenheit.
 */
fun Temperature.convertToDisplayUnitOffsetFloat(tempUnit: TemperatureUnit): Float {
    return when (tempUnit) {
        TemperatureUnit.Fahrenheit -> {
            (((this.value))) * 9 / 5
        }
        TemperatureUnit.Celsius -> {
            this.value
        }
    }
}

/**
 * Each end is rounded on its own with roundToInt, and halves go up, so a pair of 20.5 and 21.5
 * gives (21, 22).
 */
fun Pair<Temperature, Temperature>.convertToDisplayRange(tempUnit: TemperatureUnit): Pair<Int, Int> {

    return when (tempUnit) {
        TemperatureUnit.Fahrenheit -> {
            Pair(this.first.convertToDisplayUnit(tempUnit), this.second.convertToDisplayUnit(tempUnit))
        }
        TemperatureUnit.Celsius -> {
            val lower = this.first.convertToDisplayUnitFloat(tempUnit)
                .roundToInt()
            val upper = this.second.convertToDisplayUnitFloat(tempUnit)
                .roundToInt()
            Pair(lower, upper)
        }
    }
}

fun Int.convertToSaveValue(tempUnit: TemperatureUnit): Float {
    return this.toFloat().convertToSaveValue(tempUnit)
}

/**
 * Inverts the display conversion: an entered 68 Fahrenheit is saved as (68 - 32) * 5 / 9 = 20.
 */
fun Float.convertToSaveValue(tempUnit: TemperatureUnit): Float {
    return when (tempUnit) {
        TemperatureUnit.Fahrenheit -> {
            (this - 32) * 5 / 9
        }
        TemperatureUnit.Celsius -> {
            this
        }
    }
}

fun Int.convertToSaveValueOffset(tempUnit: TemperatureUnit): Float {
    return this.toFloat().convertToSaveValueOffset(tempUnit)
}

/**
 * Inverts the offset scaling, so an entered 18 is saved as 10 and the 32 shift is not applied.
 */
fun Float.convertToSaveValueOffset(tempUnit: TemperatureUnit): Float {
    return when (tempUnit) {
        TemperatureUnit.Fahrenheit -> {
            this * 5 / 9
        }
        TemperatureUnit.Celsius -> {
            this
        }
    }
}

fun convertToDecimalString(temp: Double, tempUnit: TemperatureUnit): String {
    // Rounds the exact binary value of the double half-up to one decimal before formatting, so
    // 2.25 becomes 2.3.
    val roundedTemp = BigDecimal(temp).setScale(1, RoundingMode.HALF_UP).toDouble()
    return when (tempUnit) {
        TemperatureUnit.Fahrenheit -> {
            "%.1f \u00b0F".format(roundedTemp)
        }
        TemperatureUnit.Celsius -> {
            "%.1f \u00b0C".format(roundedTemp)
        }
    }
}
