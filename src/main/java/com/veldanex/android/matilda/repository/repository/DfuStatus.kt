/*
 * Tracks whether the app is out of DFU, showing the DFU page, or running DFU for one machine.
 */
package com.veldanex.android.matilda.repository.repository

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID

sealed class DfuStatus {
    object NotInDfu: DfuStatus()
    data class OnDfuPage(val machineID: MachineID): DfuStatus()
    data class DfuRunning(val machineID: MachineID): DfuStatus()
}
