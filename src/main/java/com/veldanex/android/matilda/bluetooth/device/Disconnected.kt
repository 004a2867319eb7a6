package com.veldanex.android.matilda.bluetooth.device

/**
 * State for a closed link, carrying a BleConnectionError and a status that defaults to zero.
 */
class Disconnected(
    val errorType: BleConnectionError,
    val status: Int = 0,
): BleConnectionState
