/*
 * Overshoot settings that default to Celsius, the lowest overshoot temperature, zero time and a
 * time range of 0 to 120.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.repository.TemperatureUnit

data class TempOvershootSettings(
    val tempUnit: TemperatureUnit = TemperatureUnit.Celsius,
    val overshootTemp: Int = OVERSHOOT_TEMP_RANGE.first,
    val overshootTime: Int = 0,
    val timeRange: Pair<Int, Int> = 0 to 120,
    val tempRange: Pair<Int, Int> = OVERSHOOT_TEMP_RANGE,
)
