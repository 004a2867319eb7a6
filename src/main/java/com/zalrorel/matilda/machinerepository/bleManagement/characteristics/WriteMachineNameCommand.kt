/*
 * Write command that sends the given name to the machine-name characteristic as String.toByteArray
 * bytes, which Kotlin encodes as UTF-8, so non-ASCII characters take several bytes.
 */
package com.zalrorel.matilda.machinerepository.bleManagement.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesService

class WriteMachineNameCommand(machineName: String) : BleCommand(CommandType.WRITE, DeviceFeaturesService.SERVICE_UUID,
    MACHINE_NAME_UUID, data = machineName.toByteArray())
