/*
 * Converts AuthenticationInfo to and from the 19-byte authentication characteristic value. The
 * access, user-index and command bytes sit at fixed offsets counted from USERNAMELENGTH, after the
 * 16-byte name, and the lookup functions map those raw bytes back to enums.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

val AUTHENTICATION_UUID = UUID.fromString("5BEC1401-A6B3-1202-1289-45D52AF22793")
const val USERNAMELENGTH = 16

/**
 * Unknown access bytes, such as 7, fall back to NO_ACCESS rather than failing.
 */
fun findLevel(access: Byte):AuthLevel{
    return when (access.toInt()) {
        0 -> AuthLevel.NO_ACCESS
        1 -> AuthLevel.ADMIN
        2 -> AuthLevel.OPERATOR
        3 -> AuthLevel.RECOVERY
        else -> AuthLevel.NO_ACCESS
    }
}

/**
 * Unlisted bytes, such as 0x07, decode as NO_ACTION rather than failing.
 */
fun findCommand(cmdByte: Byte): AuthCommand{
    return when (cmdByte.toInt()) {
        0x00 -> AuthCommand.NO_ACTION
        0x01 -> AuthCommand.READ_BITMASK
        0x02 -> AuthCommand.READ_ID
        0x03 -> AuthCommand.READ_INDEX
        0x04 -> AuthCommand.ADD_NEW_USER
        0x05 -> AuthCommand.DELETE_USER
        0x06 -> AuthCommand.MODIFY_USER
        0x0F -> AuthCommand.CMD_FAILED
        else -> AuthCommand.NO_ACTION
    }
}

// Layout: 16-byte user name, then 1 byte each for access, userIndex and command
fun AuthenticationInfo.toByteArray():ByteArray{
    // The name fills exactly its 16 bytes: a shorter one is zero-padded, a longer one cut.
    return ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN)
        .put(this.userName.encodeToByteArray().copyOf(USERNAMELENGTH))
        .put(USERNAMELENGTH, this.accessLevel.access)
        .put((USERNAMELENGTH + 1), this.userIndex)
        .put((USERNAMELENGTH + 2), this.command.cmdByte)
        .array()
}

/**
 * Needs at least 19 bytes, or the reads throw an IndexOutOfBoundsException; the name is read as
 * US-ASCII with NUL padding trimmed from both ends.
 */
fun ByteArray.createAuthenticationInfo(): AuthenticationInfo{
    val byteBuf = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)
    val username = ByteBuffer.wrap(this.sliceArray(0 until USERNAMELENGTH))
        .order(ByteOrder.LITTLE_ENDIAN)
    return AuthenticationInfo(
        String(this, 0, USERNAMELENGTH, Charsets.US_ASCII).trim('\u0000'),
        findLevel(byteBuf.get(USERNAMELENGTH)),
        byteBuf.get(USERNAMELENGTH + 1),
        findCommand(byteBuf.get(USERNAMELENGTH + 2))
    )
}
