/*
 * Subscribes to notify or indicate updates from the test control characteristic, using
 * TEST_CONTROL_UUID under the hardware status service; it sends no data of its own.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceHwStatusService

class SubscribeTestControlCommand : BleCommand(
    type = CommandType.NOTIFY_INDICATE,
    serviceUuid = DeviceHwStatusService.SERVICE_UUID,
    characteristicUUID = TEST_CONTROL_UUID
)
