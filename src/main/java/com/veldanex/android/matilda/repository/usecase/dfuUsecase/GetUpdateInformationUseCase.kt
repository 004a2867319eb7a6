/*
 * Builds a one-time snapshot of a machine's update details: the target firmware version as a
 * string, plus the machine's current name, generation and type. Unlike the availability flow, it
 * reads each value once and does not follow later changes.
 */
package com.veldanex.android.matilda.repository.usecase.dfuUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.Generation
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.utils.toFwVersionString

class GetUpdateInformationUseCase(
    val machineID: String,
    private val machineRepository: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID))
) {

    data class UpdateInformation(
        val updateAvailableString: String,
        val name: String?,
        val machineGen: Generation,
        val type: Type
    )

    operator fun invoke(): UpdateInformation {
        /**
         * This can throw when the generation is neither Gen2 nor Gen3 and the name is not a DFU
         * target. A null version string becomes empty.
         */
        return UpdateInformation(
            getFWVersion(machineRepository.name.value, machineRepository.generation).toFwVersionString() ?: "",
            machineRepository.name.value, machineRepository.generation, machineRepository.type
        )
    }

}
