/*
 * Closed set of hardware-status requests, each a stateless singleton that the toBluetoothCommand
 * extension must map.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services

import com.veldanex.android.matilda.repository.machineCommunicator.Command

sealed class HwStatusCommand : Command {
    object ReadBusVoltage : HwStatusCommand()
    object ReadHardwareTemps : HwStatusCommand()
    object ReadPowerInfo : HwStatusCommand()
    object ReadSystemStatus : HwStatusCommand()
    object SubscribeTestControl : HwStatusCommand()
}
