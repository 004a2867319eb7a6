/*
 * Maps each UserInfoCommand to the Bluetooth command that carries it. Every variant except
 * ReadAuthenticate becomes a write of an AuthenticationInfo whose command field selects the
 * operation, while ReadAuthenticate becomes a read. The when is exhaustive over the sealed class,
 * so a new variant will not compile until it is mapped here.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services

import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.AuthCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.AuthLevel
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.AuthenticationInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ReadAuthenticationCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.WriteAuthenticationCommand

fun UserInfoCommand.toBluetoothCommand(): BleCommand {
    return when (this) {
        UserInfoCommand.HeartBeat -> {
            // Only the password "0" is given; level, index and command take AuthenticationInfo's
            // defaults.
            WriteAuthenticationCommand(AuthenticationInfo("0"))
        }
        UserInfoCommand.CheckForRegisteredUsers -> {
            WriteAuthenticationCommand(AuthenticationInfo("",command = AuthCommand.READ_BITMASK))
        }
        is UserInfoCommand.Authenticate -> {
            WriteAuthenticationCommand(AuthenticationInfo(password,command = AuthCommand.READ_ID))
        }
        UserInfoCommand.ReadAuthenticate -> {
            ReadAuthenticationCommand()
        }
        is UserInfoCommand.WriteNewUser -> {
            // New users are always written at ADMIN level, and the index is left at its default.
            WriteAuthenticationCommand(AuthenticationInfo(password,AuthLevel.ADMIN,command = AuthCommand.ADD_NEW_USER))
        }
        is UserInfoCommand.ModifyUser -> {
            // The arguments are positional: password, level, index, then command.
            WriteAuthenticationCommand(AuthenticationInfo(password,AuthLevel.ADMIN,index, AuthCommand.MODIFY_USER))
        }
        is UserInfoCommand.DeleteUser -> {
            // Deletion passes an empty password and identifies the user by index alone.
            WriteAuthenticationCommand(AuthenticationInfo("",AuthLevel.ADMIN,index, AuthCommand.DELETE_USER))
        }
    }
}
