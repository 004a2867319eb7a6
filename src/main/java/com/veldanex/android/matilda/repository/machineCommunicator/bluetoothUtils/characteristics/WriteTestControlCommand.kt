/*
 * Sends a TestControlInfo, with its six test flags, as a WRITE to the DeviceHwStatusService test
 * control characteristic, serialized by toByteArray when the command is constructed.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceHwStatusService

class WriteTestControlCommand(
    testControl: TestControlInfo
) : BleCommand(
    CommandType.WRITE,
    DeviceHwStatusService.SERVICE_UUID,
    TEST_CONTROL_UUID,
    data = testControl.toByteArray(),
)
