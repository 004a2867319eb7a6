/*
 * Resolves machine names from the machine list, either by an explicit id or for the machine the
 * account has selected. For the selected machine, a hand-written flow looks up the machine and
 * swaps currentName to its name flow before emitting it. invoke() then re-emits that machine
 * whenever currentName produces a value and maps it to a NameState.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineListRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

class GetMachineNameUseCase(
    val machineListRepository: MachineListRepository= MachineRepository.machineListRepository,
    val accountRepository: AccountRepository = MachineRepository.accountRepository
) {
    /**
     * Starts as a flow holding null and is replaced with the selected machine's name flow on each
     * non-null selection. A null selection leaves the previous flow in place.
     */
    var currentName: StateFlow<String?> = MutableStateFlow(null)

    operator fun invoke(machineID:String):Flow<String?>{
        val machine = machineListRepository.getMachine(MachineID(machineID))
        return machine.name
    }
    private val currentMachine:Flow<MachineRepository?> = object : Flow<MachineRepository?> {
        override suspend fun collect(collector: FlowCollector<MachineRepository?>) {
            accountRepository.selectedMachineId.collect {
                val theMachine = if (it == null) {
                    null
                } else {
                    val machine = machineListRepository.getMachine(MachineID(it))
                    // Reassigned during collection, before the machine is emitted, so invoke()
                    // follows the selected machine's name flow from then on.
                    currentName = machine.name
                    machine
                }
                collector.emit(theMachine)
            }
        }
    }

    /**
     * Emits again whenever the selected machine or its name changes; the name is read from
     * machine.name.value, so it reflects the name at each emission.
     */
    operator fun invoke(): Flow<NameState> {
       // flatMapLatest drops the previous machine's name subscription. currentName is read when
       // this lambda runs, which happens after the reassignment made during collection.
       return currentMachine.flatMapLatest { machine -> currentName.map { machine } }.map { machine ->
           if (machine==null) {
               NameState.NoMachineSelected
           } else {
               val machineName:String? = machine.name.value
                if (machineName == null) {
                    NameState.MachineNameBlank
                } else {
                    NameState.MachineNameFound(machineName)
                }
            }
        }
    }
}
