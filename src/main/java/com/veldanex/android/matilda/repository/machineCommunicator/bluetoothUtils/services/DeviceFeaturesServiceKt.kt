/*
 * Maps each DeviceFeaturesCommand singleton to a new characteristic command instance.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FaultsCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.RecordInfoCommand

/**
 * The when is exhaustive over the sealed class with no else branch, so adding a subclass stops
 * compilation until a branch is added here.
 */
fun DeviceFeaturesCommand.toBluetoothCommand(): BleCommand = when (this) {
    DeviceFeaturesCommand.FaultsCommand -> FaultsCommand()
    DeviceFeaturesCommand.RecordInfoCommand -> RecordInfoCommand()
}
