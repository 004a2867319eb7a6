/*
 * Describes a notify/indicate subscription to the logger data characteristic under
 * DeviceFeaturesService, pairing LOGGER_DATA_UUID with that service's UUID for the Bluetooth
 * layer.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesService

class LoggerDataCommand : BleCommand(
type = CommandType.NOTIFY_INDICATE,
serviceUuid = DeviceFeaturesService.SERVICE_UUID,
characteristicUUID = LOGGER_DATA_UUID
)
