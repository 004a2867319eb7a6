/*
 * Describes a notify/indicate subscription to the hardware temperatures characteristic under
 * DeviceHwStatusService, pairing HW_TEMPS_UUID with that service's UUID for the Bluetooth layer.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceHwStatusService

class HardwareTempsCommand : BleCommand(
    type = CommandType.NOTIFY_INDICATE,
    serviceUuid = DeviceHwStatusService.SERVICE_UUID,
    characteristicUUID = HW_TEMPS_UUID
)
