/*
 * Holds one flag per plotted series, matching the three GraphType values.
 */
package com.veldanex.android.matilda.machine.logs

data class LinePlotVisibility(
    val tempShown: Boolean,
    val setPoint: Boolean,
    val heatTemp: Boolean
)
