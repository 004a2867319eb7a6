/*
 * Wraps an AuthenticationInfo as a WRITE to the UserInfoService authentication characteristic. The
 * payload is that info's toByteArray result, taken when the command is constructed.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.UserInfoService

class WriteAuthenticationCommand(
    authInfo: AuthenticationInfo
) : BleCommand(
    CommandType.WRITE, UserInfoService.SERVICE_UUID, AUTHENTICATION_UUID, data = authInfo.toByteArray(),
)
