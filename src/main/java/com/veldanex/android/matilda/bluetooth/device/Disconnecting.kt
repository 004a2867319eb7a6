package com.veldanex.android.matilda.bluetooth.device

/**
 * Singleton state with no data, for a link being torn down.
 */
object Disconnecting : BleConnectionState
