/*
 * Closed set of feature requests, each a stateless singleton that toBluetoothCommand maps to a
 * characteristic command.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services

import com.veldanex.android.matilda.repository.machineCommunicator.Command

sealed class DeviceFeaturesCommand: Command {
    object FaultsCommand: DeviceFeaturesCommand()
    object RecordInfoCommand: DeviceFeaturesCommand()
}
