/*
 * Lists the kinds of GATT operation carried by commands and parsed device messages.
 */
package com.veldanex.android.matilda.bluetooth.api

enum class CommandType {
    READ,
    WRITE,
    NOTIFY_INDICATE,
}
