/*
 * Defines the settings requests that can be sent to the machine as a closed set of Command
 * variants. Each of the three settings groups (open, dwell, closed) has a read with no argument
 * and a write carrying that group's info value. Because the class is sealed, a when over it can be
 * exhaustive.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services

import com.veldanex.android.matilda.repository.machineCommunicator.Command
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ClosedSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.DwellSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.OpenSettingsInfo

sealed class SettingsCommand : Command {
    object ReadOpenSettings : SettingsCommand()
    data class WriteOpenSettings(val openSettings: OpenSettingsInfo) : SettingsCommand()
    object ReadDwellSettings : SettingsCommand()
    data class WriteDwellSettings(val dwellSettings: DwellSettingsInfo) : SettingsCommand()
    object ReadClosedSettings : SettingsCommand()
    data class WriteClosedSettings(val closedSettings: ClosedSettingsInfo) : SettingsCommand()
}
