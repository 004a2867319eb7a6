/*
 * Holds the idle settings as shown to the user. With no arguments it holds Celsius, an idle
 * temperature at the range's lower bound, and a range of 32 to 43, because toInt truncates 32.222
 * and 43.333.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.repository.TemperatureUnit

data class IdleSettings(
    val tempUnit: TemperatureUnit = TemperatureUnit.Celsius,
    val idleTemp: Int = IDLE_TEMP_RANGE_IN_C.first.value.toInt(),
    val tempRange: Pair<Int, Int> =
        IDLE_TEMP_RANGE_IN_C.first.value.toInt() to IDLE_TEMP_RANGE_IN_C.second.value.toInt()
)
