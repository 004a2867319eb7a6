/*
 * Describes a notify/indicate request for the characteristic at FAULTS_UUID within
 * DeviceFeaturesService's service, with every setting fixed by the constructor.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesService

class FaultsCommand : BleCommand(
    type = CommandType.NOTIFY_INDICATE,
    serviceUuid = DeviceFeaturesService.SERVICE_UUID,
    characteristicUUID = FAULTS_UUID
)
