/*
 * Models a machine link's connection lifecycle as a closed set of states, where only Disconnected
 * carries data, an optional error text.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

sealed class ConnectionState {
    object Connecting : ConnectionState()
    object Connected : ConnectionState()
    object Disconnecting : ConnectionState()
    data class Disconnected(val error: String? = null) : ConnectionState()
    object GivenUp : ConnectionState()
}
