/*
 * Unlike the other Read…Command classes here, this one uses NOTIFY_INDICATE rather than READ; it
 * targets AUTHENTICATION_UUID in UserInfoService and is the same for every instance.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.UserInfoService

class ReadAuthenticationCommand : BleCommand(
    CommandType.NOTIFY_INDICATE,
    UserInfoService.SERVICE_UUID, AUTHENTICATION_UUID
)
