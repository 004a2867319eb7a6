/*
 * Holds the cool temperature, cool time, temperature unit and the allowed ranges used to display
 * and edit them.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.repository.TemperatureUnit

/**
 * The defaults truncate the Celsius bounds to Int, so 4.444 becomes 4 and 43.333 becomes 43.
 */
data class CoolSettings(
    val tempUnit: TemperatureUnit = TemperatureUnit.Celsius,
    val coolTemp: Int = COOL_TEMP_RANGE_IN_C.first.value.toInt(),
    val coolTime: Int = COOL_TIME_RANGE.first,
    val timeRange: Pair<Int, Int> = COOL_TIME_RANGE,
    val tempRange: Pair<Int, Int> = COOL_TEMP_RANGE_IN_C.let { (start, end) ->
        start.value.toInt() to end.value.toInt()
    },
)
