/*
 * Builds a write request that sends a record id to the record id characteristic of the device
 * features service, with the id serialized by intToByteArray.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.intToByteArray
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesService

class RecordIdCommand(recordId: Int) : BleCommand(
    type = CommandType.WRITE,
    serviceUuid = DeviceFeaturesService.SERVICE_UUID,
    characteristicUUID = RECORD_ID_UUID,
    data = recordId.intToByteArray()
)
