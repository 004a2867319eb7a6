/*
 * Models firmware info as NotImplemented or InfoLoaded, which carries the serial number, major and
 * minor bytes and two modifiers.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

sealed class FwInfo {
    object NotImplemented : FwInfo()

    data class InfoLoaded(
        val serialNum: String,
        val major: Byte,
        val minor: Byte,
        val modifier1: Char,
        val modifier2: Char,
    ) : FwInfo()
}
