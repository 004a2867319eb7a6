/*
 * Holds the feed dwell time bounds, the feed temperature range in Celsius, and the raised upper
 * limit used with special temperatures.
 */
@file:JvmName("FeedSettingsUseCaseKt")

package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.Temperature

val FEED_TIME_RANGE = 2 to 120
val FEED_TEMP_RANGE_IN_C = Temperature(32.222f) to Temperature(46.111f)
val FEED_TEMP_SPECIAL_TEMP = Temperature(54.4444f)
