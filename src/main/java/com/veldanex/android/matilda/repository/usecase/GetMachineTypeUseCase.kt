/*
 * Exposes one machine's type as a flow. The machine is looked up in the shared machine list by its
 * ID string when the use case is built.
 */
package com.veldanex.android.matilda.repository.usecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.repository.MachineRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class GetMachineTypeUseCase(
    private val machineID: String,
    private val machineRepository: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID))
) {
    operator fun invoke(): Flow<Type> {
        // flowOf emits the type read at this call once and then completes, so later changes are
        // not seen.
        return flowOf(machineRepository.type)
    }
}
