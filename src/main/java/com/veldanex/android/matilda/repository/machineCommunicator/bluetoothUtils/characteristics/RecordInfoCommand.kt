package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesService

/**
 * Subscription command to receive record information notifications through
 * [DeviceFeaturesService.SERVICE_UUID].[RECORD_INFO_UUID].
 */
class RecordInfoCommand : BleCommand(
    type = CommandType.NOTIFY_INDICATE,
    serviceUuid = DeviceFeaturesService.SERVICE_UUID,
    characteristicUUID = RECORD_INFO_UUID
)
