/*
 * Tells a normally scanned machine apart from a device advertising in DFU mode. Both expose their
 * machine ID through the base class.
 */
package com.veldanex.android.matilda.repository.repository

import com.veldanex.android.matilda.repository.machineCommunicator.Machine
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID

sealed class AdvertisementType(val machineID: MachineID) {
    data class ScannedMachine(val machine: Machine): AdvertisementType(machine.machineID)
    data class DfuTarg(val machineId: MachineID, val name: String): AdvertisementType(machineId)
}
