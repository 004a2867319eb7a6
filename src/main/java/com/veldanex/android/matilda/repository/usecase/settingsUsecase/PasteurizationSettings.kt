package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.repository.TemperatureUnit

/**
 * Defaults are the low ends of the Celsius temperature range and the time range, so a fresh
 * instance is always in range when the unit is Celsius.
 */
data class PasteurizationSettings(
    val tempUnit: TemperatureUnit = TemperatureUnit.Celsius,
    val pastTemp: Int = PASTEURIZATION_TEMP_RANGE_IN_C.first.value.toInt(),
    val pastTime: Int = PASTEURIZATION_TIME_RANGE.first,

    /**
     * the max range the pasteurization time is allowed to be set to
     */
    val timeRange: Pair<Int, Int> = PASTEURIZATION_TIME_RANGE,

    /**
     * the max range the pasteurization temperature is allowed to be set to, in [tempUnit]
     */
    val tempRange: Pair<Int, Int> = PASTEURIZATION_TEMP_RANGE_IN_C.let {
        /**
         * Floats are truncated toward zero, so the Celsius range becomes 54 to 71.
         */
        Pair(it.first.value.toInt(), it.second.value.toInt())
    }
)
