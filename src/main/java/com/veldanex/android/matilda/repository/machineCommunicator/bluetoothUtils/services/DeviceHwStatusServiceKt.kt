/*
 * Translates each HwStatusCommand singleton into a fresh characteristic command object on every
 * call.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BusVoltageCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.HardwareTempsCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.PowerInfoCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.SubscribeTestControlCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.SystemStatusCommand

/**
 * Exhaustive when over the sealed class with no else branch: a new HwStatusCommand subclass fails
 * to compile here until it is mapped, and each of the five objects maps to a distinct command
 * class.
 */
fun HwStatusCommand.toBluetoothCommand(): BleCommand = when (this) {
    HwStatusCommand.ReadBusVoltage -> BusVoltageCommand()
    HwStatusCommand.ReadHardwareTemps -> HardwareTempsCommand()
    HwStatusCommand.ReadPowerInfo -> PowerInfoCommand()
    HwStatusCommand.ReadSystemStatus -> SystemStatusCommand()
    HwStatusCommand.SubscribeTestControl -> SubscribeTestControlCommand()
}
