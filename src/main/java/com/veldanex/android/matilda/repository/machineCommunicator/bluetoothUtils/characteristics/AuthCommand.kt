/*
 * Assigns each authentication command its one-byte wire code; findCommand maps bytes back, sending
 * unknown ones to NO_ACTION.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

enum class AuthCommand(val cmdByte: Byte) {
    NO_ACTION(0x00),
    READ_BITMASK(0x01),
    READ_ID(0x02),
    READ_INDEX(0x03),
    ADD_NEW_USER(0x04),
    DELETE_USER(0x05),
    MODIFY_USER(0x06),
    CMD_FAILED(0x0F),
}
