/*
 * Lists the user-account requests as sealed Command variants. toBluetoothCommand turns them into
 * Bluetooth commands and must cover every variant here.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services

import com.veldanex.android.matilda.repository.machineCommunicator.Command

sealed class UserInfoCommand : Command {
    object HeartBeat : UserInfoCommand();
    object CheckForRegisteredUsers : UserInfoCommand();
    data class Authenticate(val password: String) : UserInfoCommand();
    data class WriteNewUser(val password: String) : UserInfoCommand();
    /**
     * The Byte index is passed unchanged into the index slot of AuthenticationInfo.
     */
    data class ModifyUser(val password: String, val index: Byte) : UserInfoCommand();
    data class DeleteUser(val index: Byte) : UserInfoCommand();
    object ReadAuthenticate : UserInfoCommand()
}
