/*
 * Wraps a Float reading in an inline value class, giving it its own type.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

@JvmInline
value class Temperature(val value: Float)
