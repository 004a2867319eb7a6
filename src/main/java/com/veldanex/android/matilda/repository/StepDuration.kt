/*
 * Holds a duration as hour and minute parts and converts it to total minutes or seconds; neither
 * part is range-checked.
 */
package com.veldanex.android.matilda.repository

import java.util.concurrent.TimeUnit

data class StepDuration(val min: Int, val hour: Int) {
    /**
     * Return total duration in minutes
     */
    fun getDurationMins(): Int {
        val hourDurationInMins = TimeUnit.HOURS.toMinutes(hour.toLong()).toInt()
        return min + hourDurationInMins
    }

    /**
     * Return total duration in seconds
     */
    fun getDurationSecs(): Long {
        // Kept as Long, unlike the minute total; hour 1, min 30 gives 5400.
        val hourDurationInSecs = TimeUnit.HOURS.toSeconds(hour.toLong())
        val minDurationInSecs = TimeUnit.MINUTES.toSeconds(min.toLong())
        return hourDurationInSecs + minDurationInSecs
    }
}
