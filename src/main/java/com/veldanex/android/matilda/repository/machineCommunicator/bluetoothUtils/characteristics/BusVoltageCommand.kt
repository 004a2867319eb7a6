/*
 * Defines a fixed BleCommand with type NOTIFY_INDICATE, service DeviceHwStatusService.SERVICE_UUID
 * and characteristic BUS_VOLTAGE_UUID; every instance carries these same three values.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceHwStatusService

class BusVoltageCommand: BleCommand(
    CommandType.NOTIFY_INDICATE,
    DeviceHwStatusService.SERVICE_UUID,
    BUS_VOLTAGE_UUID)
