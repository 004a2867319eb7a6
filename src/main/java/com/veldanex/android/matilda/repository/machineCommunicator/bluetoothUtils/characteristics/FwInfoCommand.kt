/*
 * Describes a single read of the characteristic at FW_INFO_UUID within FwInfoService's service,
 * with every setting fixed by the constructor.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.FwInfoService

class FwInfoCommand : BleCommand(
    type = CommandType.READ,
    serviceUuid = FwInfoService.SERVICE_UUID,
    characteristicUUID = FW_INFO_UUID
)
