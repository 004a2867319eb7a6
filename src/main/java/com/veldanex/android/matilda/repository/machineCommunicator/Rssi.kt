/*
 * Wraps an integer reading in an inline value class, giving it its own type.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

@JvmInline
value class Rssi(val value: Int)
