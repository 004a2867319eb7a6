/*
 * Asks for notifications or indications from the process temperature characteristic of the device
 * features service; the command is built without a data argument.
 */
package com.zalrorel.matilda.machinerepository.bleManagement.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesService

class ProcessTemperatureCommand : BleCommand(CommandType.NOTIFY_INDICATE, DeviceFeaturesService.SERVICE_UUID,
    PROCESS_TEMPERATURE_UUID)
