/*
 * Holds warm dwell settings for display, defaulting to Celsius and the lowest warm time, 2.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.repository.TemperatureUnit

data class WarmDwellSettings(
    val tempUnit:TemperatureUnit = TemperatureUnit.Celsius,
    val warmTime:Int = WARM_TIME_RANGE.first,
    val timeRange:Pair<Int, Int> = WARM_TIME_RANGE
)
