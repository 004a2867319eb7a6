/*
 * Wraps an OpenSettingsInfo as a WRITE to the open settings characteristic of
 * DeviceSettingsService. The payload is the info's toByteArray result, produced once when the
 * command is constructed.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceSettingsService

class WriteOpenSettingsCommand(
    openSettings: OpenSettingsInfo
) : BleCommand(
    CommandType.WRITE,
    DeviceSettingsService.SERVICE_UUID,
    OPEN_SETTINGS_UUID,
    data = openSettings.toByteArray(),
)
