@file:JvmName("FeedLaterSettingsUseCaseKt")

package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import java.time.LocalTime

/**
 * Minute of day range from 0 to 24 * 60 - 1
 */
internal val FEED_LATER_TIME_RANGE = 0 to 24 * 60 - 1

/**
 * Converts Int representing minute of day to LocalTime
 */
internal fun Int.toLocalTime(): LocalTime = run {
    // Integer division gives whole hours, e.g. 605 gives 10 and minutes 5, so 10:05.
    val hours = this.div(60)
    val minutes = this.minus(hours * 60)
    // Throws for values outside 0 to 1439, e.g. 1440 gives hour 24.
    LocalTime.of(hours, minutes)
}

/**
 * Converts LocalTime to Int representing minute of day
 */
internal fun LocalTime.toMinuteOfDay(): Int = hour * 60 + minute
