/*
 * Pairs an integer title resource with a value already formatted as display text.
 */
package com.veldanex.android.matilda.composables

data class TelemetryPoint(
    val titleRes: Int,
    val value: String
)
