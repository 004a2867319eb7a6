/*
 * A fixed BleCommand that subscribes with NOTIFY_INDICATE to the POWER_INFO_UUID characteristic of
 * DeviceHwStatusService; it takes no arguments, so every instance is alike.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceHwStatusService

class PowerInfoCommand : BleCommand(
    CommandType.NOTIFY_INDICATE,
    DeviceHwStatusService.SERVICE_UUID, POWER_INFO_UUID
)
