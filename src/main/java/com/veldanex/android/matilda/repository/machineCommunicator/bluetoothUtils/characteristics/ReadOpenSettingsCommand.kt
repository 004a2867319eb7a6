/*
 * A fixed BleCommand that issues a READ of OPEN_SETTINGS_UUID in DeviceSettingsService, alongside
 * the closed and dwell settings reads.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceSettingsService

class ReadOpenSettingsCommand : BleCommand(
    CommandType.READ,
    DeviceSettingsService.SERVICE_UUID, OPEN_SETTINGS_UUID
)
