/*
 * Turns one machine's firmware-info flow into a flow of update-needed flags. Each emitted FwInfo
 * is compared with the included firmware version for the machine's generation. When the machine's
 * current name is a DFU target name, the result is true instead.
 */
package com.veldanex.android.matilda.repository.usecase.dfuUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.Generation
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FwInfo
import com.veldanex.android.matilda.repository.repository.MachineRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetUpdateAvailableUseCase(
    val machineID: String,
    private val machineRepository: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID))
) {

    operator fun invoke(): Flow<Boolean> {
        // Name and generation are read on every emission rather than once at creation, so a name
        // change only takes effect when fwInfo next emits.
        return machineRepository.fwInfo.map {
            // A machine advertising a DFU target name counts as needing an update regardless of
            // reported firmware.
            if (machineRepository.name.value == DfuTargString || machineRepository.name.value == DfuTargStringV3) true
            else when (machineRepository.generation) {
                // Generations other than Gen2 and Gen3 always map to false.
                Generation.Gen3 -> it.isLessThanVersion(includedV3FW)
                Generation.Gen2 -> it.isLessThanVersion(includedV2FW)
                else -> false
            }
        }
    }

    // Only loaded firmware info can be compared; anything else counts as not older
    private fun FwInfo.isLessThanVersion(otherVersion: FwInfo.InfoLoaded): Boolean {
        val loaded = this as? FwInfo.InfoLoaded ?: return false
        // Only major and minor are compared. For example, 3.52 against 3.53 gives true, 4.0 gives
        // false, and an equal major and minor counts as current.
        return loaded.major < otherVersion.major ||
            (loaded.major == otherVersion.major && loaded.minor < otherVersion.minor)
    }
}
