/*
 * Maps SettingsCommand requests, three reads and three writes, to characteristic command objects.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ReadClosedSettingsCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ReadDwellSettingsCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ReadOpenSettingsCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.WriteClosedSettingsCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.WriteDwellSettingsCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.WriteOpenSettingsCommand

/**
 * Read variants match by equality, while write variants use is checks, which smart-cast this so
 * the closedSettings, dwellSettings or openSettings payload can be passed straight into the write
 * command; the when has no else, so every SettingsCommand subtype needs a branch.
 */
fun SettingsCommand.toBluetoothCommand(): BleCommand = when (this) {
    SettingsCommand.ReadClosedSettings -> ReadClosedSettingsCommand()
    is SettingsCommand.WriteClosedSettings -> WriteClosedSettingsCommand(closedSettings)
    SettingsCommand.ReadDwellSettings -> ReadDwellSettingsCommand()
    is SettingsCommand.WriteDwellSettings -> WriteDwellSettingsCommand(dwellSettings)
    SettingsCommand.ReadOpenSettings -> ReadOpenSettingsCommand()
    is SettingsCommand.WriteOpenSettings -> WriteOpenSettingsCommand(openSettings)
}
