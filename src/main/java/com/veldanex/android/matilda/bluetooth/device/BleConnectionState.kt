/*
 * Sealed root of connection states; Connected, Connecting, Disconnected, Disconnecting and GivenUp
 * implement it.
 */
package com.veldanex.android.matilda.bluetooth.device

sealed interface BleConnectionState {

}
