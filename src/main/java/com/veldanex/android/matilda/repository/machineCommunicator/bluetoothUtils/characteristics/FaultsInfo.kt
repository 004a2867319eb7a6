/*
 * Holds the raw 32-bit fault word, where each set bit is one fault.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

data class FaultsInfo(
    val word: UInt,
)
