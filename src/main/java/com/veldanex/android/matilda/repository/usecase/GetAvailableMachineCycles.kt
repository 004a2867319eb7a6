/*
 * Picks one machine's cycle choices from its type. A Matilda machine gets two pasteurize cycles
 * and two warm cycles, with no cool group. Any other type gets three pasteurize cycles plus plain
 * Warm and Cool.
 */
package com.veldanex.android.matilda.repository.usecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.repository.MachineRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/*
 * Provide valid cycle selections for a machine
 */
class GetAvailableMachineCycles(
    private val machineID: String,
    private val machineRepository: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID))
) {

    /**
     * Type is read once when invoke runs, and the flow emits only that map. Keys keep insertion
     * order: Pasteurize, Warm, then Cool when present.
     */
    operator fun invoke(): Flow<Map<CycleGroup, List<CycleType>>> = flowOf(
        if (machineRepository.type == Type.Matilda)
            mapOf(
                CycleGroup.Pasteurize to listOf(
                    CycleType.PasteurizeFeedNow,
                    CycleType.PasteurizeStore
                ),
                CycleGroup.Warm to listOf(
                    CycleType.WarmFrozen,
                    CycleType.WarmCool
                )
            )
        else
            mapOf(
                CycleGroup.Pasteurize to listOf(
                    CycleType.PasteurizeFeedNow,
                    CycleType.PasteurizeStore,
                    CycleType.PasteurizeFeedLater
                ),
                CycleGroup.Warm to listOf(CycleType.Warm),
                CycleGroup.Cool to listOf(CycleType.Cool)
            )
    )
}
