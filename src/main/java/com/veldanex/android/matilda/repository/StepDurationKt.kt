/*
 * Hour and minute bounds, and a conversion splitting a minute count into StepDuration parts.
 */
@file:JvmName("StepDurationKt")

package com.veldanex.android.matilda.repository

const val HOUR_UPPER_BOUND = 23

const val HOUR_LOWER_BOUND = 0

const val MIN_UPPER_BOUND = 59

const val MIN_LOWER_BOUND = 0

/**
 * For example, 125 gives hour 2, min 5.
 */
fun Int.toStepDuration(): StepDuration {
    val hour = this / 60
    val min = this - (hour * 60)
    return StepDuration(min, hour)
}
