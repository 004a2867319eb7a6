/*
 * Writes the current UTC offset, encoded by getTimeZoneArray, to the time zone characteristic of
 * DeviceFeaturesService.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesService

class TimeZoneWriteCommand : BleCommand(
    CommandType.WRITE,
    DeviceFeaturesService.SERVICE_UUID,
    TIME_ZONE_UUID,
    data = getTimeZoneArray(),
)
