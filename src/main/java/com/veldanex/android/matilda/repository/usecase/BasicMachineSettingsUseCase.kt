/*
 * Reads and edits one machine's open settings, with the machine found by id in the shared machine
 * list. The repository's settings flow is held as a state flow in an IO scope, and a read is
 * requested when the use case is built. get() joins the machine name with that state. Each save
 * copies the current state with one field changed.
 */
package com.veldanex.android.matilda.repository.usecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.OpenSettingsInfo
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.repository.MachineSettingsRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class BasicMachineSettingsUseCase(
    private val machineID: String,
    private val machineRepo: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID)),
    private val settingsRepo: MachineSettingsRepository = machineRepo.settingsRepo
){

    /**
     * The eager collection below runs in this scope until the owner calls cancel().
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Declared after scope because property initializers run in text order. Eager sharing starts
     * collecting at once and holds OpenSettingsInfo() until the repository emits.
     */
    private val machineSettings = settingsRepo.machineOpenSettingsInfo
        .stateIn(scope, SharingStarted.Eagerly, OpenSettingsInfo())

    init {
        scope.launch {
            settingsRepo.readMachineOpenSettings()
        }
    }

    /**
     * Emits when either the name or the settings change; type is read on each emission.
     */
    fun get() : Flow<MachineNameAlertPhase> = machineRepo.name.combine(machineSettings){ s, info ->
        MachineNameAlertPhase(
            s, machineRepo.type, info.alertOn, info.threePhase)
    }

    /** Ends the collection; the owning view model calls it when it is cleared. */
    fun cancel() = scope.cancel()

    fun saveAlertOn(alertOn: Boolean){
        // The field that is not being changed comes from the latest state, which is still the
        // default before the first emission.
        settingsRepo.saveMachineOpenSettings(machineSettings.value.copy(alertOn = alertOn))
    }

    fun saveThreePhase(threePhase: Boolean){
        settingsRepo.saveMachineOpenSettings(machineSettings.value.copy(threePhase = threePhase))
    }
}
