/*
 * Holds feed temperature and time settings with their allowed ranges, defaulting to Celsius and
 * the lower end of each range.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.Temperature
import com.veldanex.android.matilda.repository.repository.TemperatureUnit
import kotlin.math.roundToInt

data class FeedSettings(
    val tempUnit: TemperatureUnit = TemperatureUnit.Celsius,
    val feedTemp: Int = FEED_TEMP_RANGE_IN_C.first.value.roundToInt(),
    val feedTime: Int = FEED_TIME_RANGE.first,
    /**
     * Allowed feed time range
     */
    val timeRange: Pair<Int, Int> = FEED_TIME_RANGE,
    /**
     * Feed temperature range in degrees celsius, rounded to whole degrees
     */
    val tempRange: Pair<Int, Int> = FEED_TEMP_RANGE_IN_C.let {
        /**
         * Uses the same rounding as the feedTemp default, so that default equals the lower bound.
         */
        it.first.value.roundToInt() to it.second.value.roundToInt()
    },
)
