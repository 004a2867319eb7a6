/*
 * Represents a parsed device reply: its operation kind, payload and any error.
 */
package com.veldanex.android.matilda.bluetooth.api

interface DeviceMessage {
    val type: CommandType
    val data: ByteArray?
    val e: Throwable?
}
