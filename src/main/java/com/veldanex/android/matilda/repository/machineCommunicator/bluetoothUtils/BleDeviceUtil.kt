/*
 * Maps the Bluetooth layer's connection state onto the repository's own ConnectionState, one case
 * per state, keeping the details of a disconnect as text.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils

import com.veldanex.android.matilda.bluetooth.device.BleConnectionState
import com.veldanex.android.matilda.bluetooth.device.Connected
import com.veldanex.android.matilda.bluetooth.device.Connecting
import com.veldanex.android.matilda.bluetooth.device.Disconnected
import com.veldanex.android.matilda.bluetooth.device.Disconnecting
import com.veldanex.android.matilda.bluetooth.device.GivenUp
import com.veldanex.android.matilda.repository.machineCommunicator.ConnectionState

fun BleConnectionState.toMachineConnectionState(): ConnectionState {
    return when (this) {
        Connected -> ConnectionState.Connected
        Connecting -> ConnectionState.Connecting
        Disconnecting -> ConnectionState.Disconnecting
        is Disconnected -> {
            // The error type and status are joined with a space into one message string. The when
            // is used as a return value with no else branch, so it must stay exhaustive.
            ConnectionState.Disconnected("$errorType $status")
        }
        GivenUp -> ConnectionState.GivenUp
    }
}
