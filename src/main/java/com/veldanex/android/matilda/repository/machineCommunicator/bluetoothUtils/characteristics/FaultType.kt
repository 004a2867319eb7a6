/*
 * Three fault categories, with no values or behavior attached to the constants.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

enum class FaultType {
    CRITICAL,
    NONCRITICAL,
    NOTAVAILABLE,
}
