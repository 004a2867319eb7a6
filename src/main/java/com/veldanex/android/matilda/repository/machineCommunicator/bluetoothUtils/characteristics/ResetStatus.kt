/*
 * Three reset states: not resetting, restoring defaults, or factory reset.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

enum class ResetStatus {
    NotResetting, RestoreToDefaults, FactoryReset
}
