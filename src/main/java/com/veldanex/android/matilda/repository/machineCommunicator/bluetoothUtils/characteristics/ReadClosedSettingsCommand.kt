/*
 * A fixed BleCommand that issues a READ of CLOSED_SETTINGS_UUID in DeviceSettingsService, the
 * service shared with the dwell and open settings reads.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceSettingsService

class ReadClosedSettingsCommand : BleCommand(
    CommandType.READ,
    DeviceSettingsService.SERVICE_UUID, CLOSED_SETTINGS_UUID
)
