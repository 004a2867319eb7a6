/*
 * Read command for the machine-name characteristic of the device features service, the same UUID
 * that WriteMachineNameCommand writes to.
 */
package com.zalrorel.matilda.machinerepository.bleManagement.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesService

class ReadMachineNameCommand : BleCommand(CommandType.READ, DeviceFeaturesService.SERVICE_UUID,
    MACHINE_NAME_UUID)
