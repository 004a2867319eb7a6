/*
 * Write command whose payload is the seven-byte UTC stamp from currentTimeDateArray, computed when
 * each instance is constructed, so it carries its creation time.
 */
package com.zalrorel.matilda.machinerepository.bleManagement.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesService

class WriteCurrentTimeDate : BleCommand(CommandType.WRITE, DeviceFeaturesService.SERVICE_UUID,
    CURRENT_TIME_DATE_UUID, data = currentTimeDateArray())
