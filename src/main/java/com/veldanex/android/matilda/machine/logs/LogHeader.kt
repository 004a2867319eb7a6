/*
 * Summarises one log record for a list row; the program label defaults to the idle string and the
 * status may be null.
 */
package com.veldanex.android.matilda.machine.logs

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.veldanex.android.matilda.R

data class LogHeader(
    val id: Int,
    @DrawableRes val iconRes: Int,
    val time: String,
    @StringRes val programRes: Int = R.string.idle,
    @StringRes val statusRes: Int? = null
)
