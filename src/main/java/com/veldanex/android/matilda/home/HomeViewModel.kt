/*
 * Drives the home screen's machine list from Bluetooth, permission, scan and temperature-unit
 * flows. A collector started in init combines Bluetooth and permission state. Bluetooth off gives
 * NoBluetooth, Bluetooth on without permissions gives Searching, and Bluetooth on with permissions
 * starts one collection that turns scanned advertisements plus the temperature unit into
 * FoundMachines entries. That collection merges each scan into the list already shown, matching by
 * machine id, and records each advertisement so a later click can find it. onResume restarts the
 * scan through a counter flow and onStop stops it, while clicks and unit changes go to use cases.
 */
package com.veldanex.android.matilda.home

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.machine.imgResource
import com.veldanex.android.matilda.machine.toDisplayString
import com.veldanex.android.matilda.machine.toSymbolString
import com.veldanex.android.matilda.machine.toTitleRes
import com.veldanex.android.matilda.repository.machineCommunicator.Machine
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.machineCommunicator.convertToDisplayUnit
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FaultState
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FaultType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.getCriticalNonCritical
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.getFaultState
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.getStateFromMask
import com.veldanex.android.matilda.repository.repository.AdvertisementType
import com.veldanex.android.matilda.repository.repository.TemperatureUnit
import com.veldanex.android.matilda.repository.usecase.GetPermissionsFoundUseCase
import com.veldanex.android.matilda.repository.usecase.scanUseCase.ClearSelectedMachineUseCase
import com.veldanex.android.matilda.repository.usecase.scanUseCase.GetMachineListUseCase
import com.veldanex.android.matilda.repository.usecase.scanUseCase.SelectMachineUseCase
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.GetMachineTemperatureUnitUseCase
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.NameState
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.SaveMachineTemperatureUnitUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Every use case has a default instance, so only bluetoothOnFlow has to be passed in.
 */
class HomeViewModel(
    bluetoothOnFlow: Flow<Boolean>,
    getPermissionsFoundUseCase: GetPermissionsFoundUseCase = GetPermissionsFoundUseCase(),
    private val getMachineListUseCase: GetMachineListUseCase = GetMachineListUseCase(),
    private val selectMachineUseCase: SelectMachineUseCase = SelectMachineUseCase(),
    private val clearSelectedMachineUseCase: ClearSelectedMachineUseCase = ClearSelectedMachineUseCase(),
    getMachineTemperatureUnitUseCase: GetMachineTemperatureUnitUseCase = GetMachineTemperatureUnitUseCase(),
    private val saveMachineTemperatureUnitUseCase: SaveMachineTemperatureUnitUseCase = SaveMachineTemperatureUnitUseCase()
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Starts as Searching, so the screen shows searching until both Bluetooth and permission state
     * have emitted.
     */
    private val _uiState: MutableStateFlow<HomeUiState> =
        MutableStateFlow(HomeUiState.Searching)
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()
    private val permissionsFound: Flow<Boolean> = getPermissionsFoundUseCase()
    /** Counts the resumes; each one starts the scan anew. */
    private val scanStarts = MutableStateFlow(0)
    /**
     * Lazily starts the scan flow on the first subscriber and keeps it running for the life of
     * viewModelScope, starting it again on each resume. It starts with an empty list.
     */
    private val machines: StateFlow<List<AdvertisementType>> =
        scanStarts.flatMapLatest { getMachineListUseCase() }.stateIn(viewModelScope, SharingStarted.Lazily, listOf())
    /** Every machine the list has shown, by id, as last scanned; a scan may since have lost it. */
    private val listedMachines: MutableMap<String, AdvertisementType> = mutableMapOf()
    /**
     * Read here for the list's temperature strings and mapped below for the unit toggle, so both
     * follow one source.
     */
    private val currentTempUnit: StateFlow<TemperatureUnit> = getMachineTemperatureUnitUseCase()
    /** The one collection that turns scanned machines into the shown list, while Bluetooth is on. */
    private var foundMachinesJob: Job? = null
    /**
     * Maps each unit to a Fahrenheit flag, a title resource and a symbol. For example, Celsius
     * gives false with Celsius's title and symbol.
     */
    val currentTempState: Flow<TempUnitState> =
        currentTempUnit.map {
            TempUnitState(
                it == TemperatureUnit.Fahrenheit,
                it.toTitleRes(),
                it.toSymbolString()
            )
        }


    init {
        viewModelScope.launch {
            // combine emits only after both flows have emitted once, then again on each change of
            // either one. Every emission with both true restarts the list collection.
            combine(bluetoothOnFlow, permissionsFound) { bluetoothOn, permissionsFound ->
                Log.d("DevLog", "combine $bluetoothOn, $permissionsFound")
                if (bluetoothOn) {
                    if (permissionsFound) {
                        // The lambda parameter shadows the method name, so the call needs the
                        // qualified receiver.
                        this@HomeViewModel.permissionsFound()
                    } else {
                        _uiState.value = HomeUiState.Searching
                    }
                } else if (!bluetoothOn) {
                    // Stops list updates so later scan emissions cannot overwrite NoBluetooth. The
                    // next Bluetooth-on emission starts a new collection.
                    foundMachinesJob?.cancel()
                    _uiState.value = HomeUiState.NoBluetooth
                }
            }.collect()
        }
    }

    private fun permissionsFound() {
        // This re-emits when either the scanned list or the temperature unit changes, so switching
        // units rebuilds every entry's temperature string. It replaces any earlier collection.
        foundMachinesJob?.cancel()
        // Both inputs are StateFlows, so this emits at once. The first emission is usually
        // machines' empty initial list, which turns Searching into an empty FoundMachines.
        foundMachinesJob = combine(machines, currentTempUnit) { machinesList, tempUnit ->
            machinesList.forEach { listedMachines[it.machineID.value] = it }
            val foundMachines: HomeUiState.FoundMachines =
                HomeUiState.FoundMachines(machinesList.map { machine ->
                    when (machine) {
                        is AdvertisementType.DfuTarg -> AvailableMachine(
                            machineId = machine.machineId,
                            name = NameState.MachineNameFound(machine.name)
                        )
                        is AdvertisementType.ScannedMachine -> {
                              AvailableMachine(
                                  machineId = machine.machine.machineID,
                                  name = if (machine.machine.name != null) {
                                      // The null check above does not smart-cast this property,
                                      // hence the assertion.
                                      NameState.MachineNameFound(machine.machine.name!!)
                                  } else {
                                      NameState.MachineNameBlank
                                  },
                                  programIcon = getStateIcon(machine.machine, machine.machine.machineType),
                                  generation = machine.machine.generation,
                                  type = machine.machine.machineType,
                                  temperature =  tempUnit.toDisplayString(
                                      machine.machine.tempInCelsius.convertToDisplayUnit(tempUnit)
                                  )
                              )
                          }
                    }
                })
            // If the state is neither NoBluetooth nor Searching, it must be FoundMachines, so the
            // cast holds. An empty shown list, or a return from NoBluetooth, is replaced outright
            // rather than merged.
            if (_uiState.value is HomeUiState.NoBluetooth ||
                _uiState.value is HomeUiState.Searching ||
                (uiState.value as HomeUiState.FoundMachines).machines.isEmpty()) {
                _uiState.value = foundMachines
            } else {
                // Keep the machines already shown, rebuilt from the new scan, and append those not
                // listed yet
                val uniqueMachines = foundMachines.machines.filter { foundMachine ->
                        (_uiState.value as HomeUiState.FoundMachines).machines.filter {
                            // Machines are matched by machineId only. For example, if [A, B] is
                            // shown and [B, C] is found, the result is [A, B, C]. A stays even if
                            // it is no longer advertised, and B takes its new name, icon and
                            // temperature.
                            foundMachine.machineId == it.machineId
                        }.isEmpty()
                    }
                // Shown order is kept, each shown entry is swapped for its fresh same-id version
                // if one exists, and new ids come last.
                _uiState.value = HomeUiState.FoundMachines(
                        (_uiState.value as HomeUiState.FoundMachines).machines.map { shown ->
                            foundMachines.machines.firstOrNull { it.machineId == shown.machineId } ?: shown
                        } + uniqueMachines
                )
            }
        }.launchIn(
            viewModelScope
        )
    }

    /**
     * Picks the list icon from the fault mask. A critical fault shows the critical icon, a
     * noncritical fault shows the warning icon, and no fault or an unclassified one shows the
     * program-state image.
     */
    private fun getStateIcon(machine: Machine, type: Type): Int? {
        return when (machine.faultState?.getStateFromMask()
            ?.getFaultState
            ?.getCriticalNonCritical) {
            // On Matilda machines the E3 under-current fault is the one critical fault that still
            // shows the program-state image. On other types it shows the critical icon.
            FaultType.CRITICAL -> if (type == Type.Matilda) {
                when (machine.faultState?.getStateFromMask()?.getFaultState) {
                    FaultState.DT_FAULT_E3_UNDER_CURRENT_MASK -> machine.programState.imgResource
                    else -> R.drawable.ic_critical_error
                }
            } else R.drawable.ic_critical_error
            FaultType.NONCRITICAL -> R.drawable.ic_warning
            else -> machine.programState.imgResource
        }
    }

    /**
     * Only saves the unit. The shown list and currentTempState change only through currentTempUnit
     * emitting the new value.
     */
    fun tempChanged(isFahrenheit: Boolean) {
        saveMachineTemperatureUnitUseCase(
            when (isFahrenheit) {
                true -> TemperatureUnit.Fahrenheit
                false -> TemperatureUnit.Celsius
            }
        )
    }

    fun onItemClicked(machineID: String) {
        // A shown machine is looked up among all listed ones, as the current scan may have lost it.
        val machineClicked = listedMachines.getValue(machineID)
        // A DFU target is selected by its id string and name, and a scanned machine by its full
        // Machine object.
        when (machineClicked) {
            is AdvertisementType.DfuTarg -> selectMachineUseCase(
                machineClicked.machineID.value,
                machineClicked.name
            )
            is AdvertisementType.ScannedMachine -> selectMachineUseCase(
                machineClicked.machine
            )
        }
    }

    /**
     * Clears any earlier selection, then bumps the counter. flatMapLatest cancels the running scan
     * flow and calls getMachineListUseCase again.
     */
    fun onResume() {
        clearSelectedMachineUseCase()
        scanStarts.value++
    }

    /**
     * The scan is started again only by the next onResume bumping scanStarts.
     */
    fun onStop() {
        getMachineListUseCase.stopScanning()
    }

    /**
     * FoundMachines may hold an empty list. That list is replaced outright rather than merged with
     * the next scan.
     */
    sealed class HomeUiState {
        data class FoundMachines(val machines: List<AvailableMachine>) : HomeUiState()
        object Searching : HomeUiState()
        object NoBluetooth : HomeUiState()
    }
}
