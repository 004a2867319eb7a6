/*
 * Write command for the current time-and-date characteristic of the device features service, built
 * without the data argument that WriteCurrentTimeDate supplies.
 */
package com.zalrorel.matilda.machinerepository.bleManagement.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesService

class CurrentTimeDateCommand : BleCommand(CommandType.WRITE, DeviceFeaturesService.SERVICE_UUID,
    CURRENT_TIME_DATE_UUID)
