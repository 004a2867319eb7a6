/*
 * One authentication record in which only userName is required; the other fields default to
 * NO_ACCESS, index 0 and NO_ACTION.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

data class AuthenticationInfo (
    val userName: String,
    val accessLevel: AuthLevel = AuthLevel.NO_ACCESS,
    val userIndex: Byte = 0x00,
    val command: AuthCommand = AuthCommand.NO_ACTION
)
