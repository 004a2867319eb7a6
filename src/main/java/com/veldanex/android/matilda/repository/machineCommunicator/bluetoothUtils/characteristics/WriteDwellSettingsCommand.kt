/*
 * Wraps a DwellSettingsInfo as a WRITE to the dwell settings characteristic of
 * DeviceSettingsService. The payload is the info's toByteArray result, produced once when the
 * command is constructed.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceSettingsService

class WriteDwellSettingsCommand(
    dwellSettings: DwellSettingsInfo,
) : BleCommand(
    CommandType.WRITE,
    DeviceSettingsService.SERVICE_UUID,
    DWELL_SETTINGS_UUID,
    data = dwellSettings.toByteArray(),
)
