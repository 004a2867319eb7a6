/*
 * Defines a READ BleCommand for the BOD_UUID characteristic in FwInfoService.SERVICE_UUID; it
 * takes no arguments, so every instance is identical.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.FwInfoService

class BodCommand: BleCommand(
    CommandType.READ,
    FwInfoService.SERVICE_UUID,
    BOD_UUID)
