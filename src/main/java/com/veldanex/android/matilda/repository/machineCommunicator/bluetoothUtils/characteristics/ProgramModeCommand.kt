/*
 * A fixed BleCommand that subscribes with NOTIFY_INDICATE to PROGRAM_MODE_UUID within
 * DeviceFeaturesService; it takes no arguments, so each instance targets the same characteristic.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesService

class ProgramModeCommand : BleCommand(
    CommandType.NOTIFY_INDICATE,
    DeviceFeaturesService.SERVICE_UUID,
    PROGRAM_MODE_UUID
)
