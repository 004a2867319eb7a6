/*
 * Holds six test flags, three requested and three active, all false by default;
 * WriteTestControlCommand serializes an instance for writing.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

data class TestControlInfo(
    val waterTestRequested: Boolean = false,
    val heatTestRequested: Boolean = false,
    val motorTestRequested: Boolean = false,
    val waterTestActive: Boolean = false,
    val heatTestActive: Boolean = false,
    val motorTestActive: Boolean = false,
)
