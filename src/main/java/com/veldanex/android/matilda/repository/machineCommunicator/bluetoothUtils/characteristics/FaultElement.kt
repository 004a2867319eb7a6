package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

/**
 * Instances come from the fault table built by getFaultsArray.
 */
data class FaultElement(
    val position: Int,
    val mask: UInt,
    val maskString: String,
    val message: String,
)
