/*
 * Writes a ProgramMode to the DeviceFeaturesService program mode characteristic. The payload is
 * always exactly one byte, the mode's toByte value read when the command is built, so each mode
 * must map to a single byte.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.toByte
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesService

class WriteProgramModeCommand(
    programMode: ProgramMode
) : BleCommand(
    CommandType.WRITE,
    DeviceFeaturesService.SERVICE_UUID,
    PROGRAM_MODE_UUID,
    data = byteArrayOf(programMode.toByte),
)
