/*
 * Holds two feed-later times and their range; each time defaults to construction time.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import java.time.LocalTime

data class FeedLaterSettings(
    val timeOne: LocalTime = LocalTime.now(),
    val timeTwo: LocalTime = LocalTime.now(),
    val range: Pair<Int, Int> = FEED_LATER_TIME_RANGE
)
