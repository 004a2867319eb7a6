/*
 * A fixed BleCommand that issues a READ of DWELL_SETTINGS_UUID in DeviceSettingsService; with no
 * constructor arguments, every instance targets the same characteristic.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceSettingsService

class ReadDwellSettingsCommand : BleCommand(
    CommandType.READ,
    DeviceSettingsService.SERVICE_UUID, DWELL_SETTINGS_UUID
)
