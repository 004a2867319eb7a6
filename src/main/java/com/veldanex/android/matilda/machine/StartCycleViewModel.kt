package com.veldanex.android.matilda.machine

import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.usecase.BasicMachineSettingsUseCase
import com.veldanex.android.matilda.repository.usecase.CycleType
import com.veldanex.android.matilda.repository.usecase.GetAvailableMachineCycles
import com.veldanex.android.matilda.repository.usecase.cycleUsecase.GetCurrentCycleUseCase
import com.veldanex.android.matilda.repository.usecase.cycleUsecase.GetMachineDisplayDataUseCase
import com.veldanex.android.matilda.repository.usecase.cycleUsecase.StartCycleUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

class StartCycleViewModel(
    machineID: String,
    private val startCycleUseCase: StartCycleUseCase = StartCycleUseCase(machineID),
    private val basicMachineSettingsUseCase: BasicMachineSettingsUseCase = BasicMachineSettingsUseCase(machineID),
    getCurrentCycleUseCase: GetCurrentCycleUseCase = GetCurrentCycleUseCase(machineID),
    getAvailableMachineCycles: GetAvailableMachineCycles = GetAvailableMachineCycles(machineID),
    getMachineDisplayDataUseCase: GetMachineDisplayDataUseCase = GetMachineDisplayDataUseCase(machineID)
) : MachineBaseViewModel(machineID) {

    /**
     * Set when a start is requested, and cleared once the machine reports the selected mode.
     */
    private var isStarting = false

    private val currentProgramMode =
        getCurrentCycleUseCase()
    val fwVersion = getMachineDisplayDataUseCase().map { it.fwVersion }
    val fwSerial = getMachineDisplayDataUseCase().map { it.fwSerial }
    /**
     * Any mode other than Idle counts as running, including the mode being started.
     */
    val isCycleRunning: Flow<Boolean> = currentProgramMode.map {
        it != ProgramMode.Idle
    }

    // Once a start was requested (or the selected mode was seen), the cycle counts as
    // starting until the machine reports the selected program mode.
    val isCycleStarting: Flow<Boolean> = currentProgramMode.map {
        // Seeing the selected mode clears isStarting, so the cycle ending later does not report
        // starting again.
        if (it == cycleTypeSelected.value?.toProgramMode()) isStarting = false
        if (isStarting) {
            it != cycleTypeSelected.value?.toProgramMode()
        } else {
            false
        }
    }

    /**
     * Null means no cycle is selected; both the start button and the starting check depend on it.
     */
    private val _cycleTypeSelected = MutableStateFlow<CycleType?>(null)
    val cycleTypeSelected = _cycleTypeSelected.asStateFlow()

    val machineTypeInfo = basicMachineSettingsUseCase.get()

    val cyclesAvailable = getAvailableMachineCycles()

    fun cycleTypeSelected(cycle: CycleType) {
        // Selecting the already-selected cycle clears the selection to null, so repeated taps
        // toggle it.
        _cycleTypeSelected.value = if (cycleTypeSelected.value == cycle) null else cycle
    }

    fun startCycleButtonPressed() {
        // With no cycle selected the press does nothing and isStarting keeps its previous value.
        cycleTypeSelected.value?.let {
            // Set before the start call so isCycleStarting reports true on the next program mode
            // emission.
            isStarting = true
            startCycleUseCase(it.toProgramMode())
        }
    }

    override fun onCleared() {
        basicMachineSettingsUseCase.cancel()
    }
}
