package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

/**
 * The private constructor means instances come only from code inside this class.
 */
data class FaultElement private constructor(
    val position: Int,
    val mask: UInt,
    val maskString: String,
    val message: String,
)
