/*
 * Gives each access level its byte code; findLevel decodes unknown bytes as NO_ACCESS.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

enum class AuthLevel(val access: Byte) {
    NO_ACCESS(0x00),
    ADMIN(0x01),
    OPERATOR(0x02),
    RECOVERY(0x03)
}
