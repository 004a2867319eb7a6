/*
 * Drives a screen for starting and stopping heat, water and motor test cycles on one machine. The
 * machine's active cycles are held in an eagerly shared state, and the user's pending choice is
 * held in a mutable flow. Both are combined with connection status and display data into a view
 * state that is rebuilt on every emission. Cycle buttons change the choice only while
 * oneCycleRunning is false. The primary button then flips the chosen cycle through the change use
 * case, and onDispose asks for all cycles off.
 */
package com.veldanex.android.matilda.machine

import androidx.lifecycle.viewModelScope
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.PrimaryButtonState
import com.veldanex.android.matilda.machine.machineScreens.LoadingScreenText
import com.veldanex.android.matilda.machine.machineScreens.TestCycleButton
import com.veldanex.android.matilda.machine.machineScreens.TestCycleViewState
import com.veldanex.android.matilda.repository.usecase.cycleUsecase.ActiveTestCycles
import com.veldanex.android.matilda.repository.usecase.cycleUsecase.ChangeActiveTestCyclesUseCase
import com.veldanex.android.matilda.repository.usecase.cycleUsecase.CycleType
import com.veldanex.android.matilda.repository.usecase.cycleUsecase.GetActiveTestCyclesUseCase
import com.veldanex.android.matilda.repository.usecase.cycleUsecase.GetTestCycleDisplayDataUseCase
import com.veldanex.android.matilda.theme.ButtonGreen
import com.veldanex.android.matilda.theme.ErrorRed
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TestCycleViewModel(machineID: String,
                         getTestCycleDisplayDataUseCase: GetTestCycleDisplayDataUseCase = GetTestCycleDisplayDataUseCase(machineID),
                         getActiveTestCyclesUseCase: GetActiveTestCyclesUseCase = GetActiveTestCyclesUseCase(machineID),
                         private val changeActiveTestCyclesUseCase: ChangeActiveTestCyclesUseCase = ChangeActiveTestCyclesUseCase(machineID)) : MachineBaseViewModel(machineID) {

    /**
     * SharingStarted.Eagerly starts collecting at construction, so internalState.value can be read
     * synchronously in startButtonClicked and onDispose; until the first emission it is the
     * default ActiveTestCycles().
     */
    private val internalState: StateFlow<ActiveTestCycles> = getActiveTestCyclesUseCase().stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            ActiveTestCycles()
    )

    /**
     * Null means no cycle is chosen; setCycleSelected is the only writer.
     */
    private val _cycleSelected: MutableStateFlow<CycleType?> = MutableStateFlow(null)
    /**
     * combine re-runs this lambda whenever any of the four flows emits, so the button lambdas
     * capture the values from that emission.
     */
    val viewState = combine(isMachineConnected, internalState, getTestCycleDisplayDataUseCase(), _cycleSelected) { isConnected, cyclesRunning, state, cycleSelected ->
        val loadingScreenText = cyclesRunning.isCycleStarting?.let {
            val resourceID = when (it.type) {
                CycleType.Heat -> R.string.heat
                CycleType.Water -> R.string.water
                CycleType.Motor -> R.string.motor
            }
            val loadingID = if (it.starting) {
                R.string.starting
            } else {
                R.string.stopping
            }
            LoadingScreenText(loadingID, resourceID)
        }
        val anySelected = cycleSelected != null
        TestCycleViewState(
                isConnected,
                loadingScreenText,
                buildList {
                    // The icon is selected if heat is running or chosen, but the temperature and
                    // L1 to L3 readings appear only while heat is actually running.
                    add(
                            TestCycleButton(
                                    imageRes = if (cyclesRunning.heat || cycleSelected == CycleType.Heat) R.drawable.ic_heat_selected else R.drawable.ic_heat_unselected,
                                    titleRes = R.string.heat,
                                    tempString = if (cyclesRunning.heat) {
                                        state.temperatureUnit.toDisplayString(state.temp)
                                    } else {
                                        null
                                    },
                                    supplementalText = if (cyclesRunning.heat) {
                                        listOf("L1: ${state.curL1}", "L2: ${state.curL2}", "L3: ${state.curL3}")
                                    } else {
                                        emptyList()
                                    }
                            ) {
                                // Uses oneCycleRunning from the emission that built this button,
                                // not a fresh value at click time.
                                setCycleSelected(cyclesRunning.oneCycleRunning, CycleType.Heat)
                            }

                    )
                    add(
                            TestCycleButton(
                                    imageRes = if (cyclesRunning.water || cycleSelected == CycleType.Water) R.drawable.ic_water_selected else R.drawable.ic_water_unselected,
                                    titleRes = R.string.water
                            ) {
                                setCycleSelected(cyclesRunning.oneCycleRunning, CycleType.Water)
                            }
                    )
                    add(
                            TestCycleButton(
                                    imageRes = if (cyclesRunning.motor || cycleSelected == CycleType.Motor) R.drawable.ic_motor_selected else R.drawable.ic_motor_unselected,
                                    titleRes = R.string.motor
                            ) {
                                setCycleSelected(cyclesRunning.oneCycleRunning, CycleType.Motor)
                            }
                    )
                },
                PrimaryButtonState(
                        title = if (_cycleSelected.value == null) R.string.select_program else {
                            if (cyclesRunning.oneCycleRunning) {
                                R.string.cancel
                            } else {
                                R.string.start
                            }
                        },
                        enabled = anySelected,
                        color = if (cyclesRunning.oneCycleRunning) ErrorRed else ButtonGreen,
                        onClick = { startButtonClicked(_cycleSelected.value) },
                ),
                ::onDispose
        )
    }

    /**
     * Toggles the choice: picking the current type clears it, and picking another replaces it. For
     * example, Heat then Heat gives null, and Heat then Water gives Water. Calls made while a
     * cycle runs are ignored.
     */
    private fun setCycleSelected(cycleRunning: Boolean, cycleType: CycleType) {
        if (!cycleRunning) {
            _cycleSelected.value = if (_cycleSelected.value != cycleType) cycleType else null
        }
    }

    /**
     * Each branch inverts only the chosen flag and passes all current flags as the previous
     * values. For example, heat false, water true and motor false with Heat chosen sends heat
     * true, water true and motor false, with previous values false, true and false.
     */
    private fun startButtonClicked(cycleToStart: CycleType?) {
        viewModelScope.launch {
            when (cycleToStart) {
                // Nothing selected: stop all cycles
                null -> {
                    // Shares the all-off request with onDispose.
                    onDispose()
                }
                CycleType.Heat -> {
                    changeActiveTestCyclesUseCase(
                            water = internalState.value.water,
                            heat = !internalState.value.heat,
                            motor = internalState.value.motor,
                            previousWater = internalState.value.water,
                            previousHeat = internalState.value.heat,
                            previousMotor = internalState.value.motor,
                    )
                }
                CycleType.Water -> {
                    changeActiveTestCyclesUseCase(
                            water = !internalState.value.water,
                            heat = internalState.value.heat,
                            motor = internalState.value.motor,
                            previousWater = internalState.value.water,
                            previousHeat = internalState.value.heat,
                            previousMotor = internalState.value.motor,
                    )
                }
                CycleType.Motor -> {
                    changeActiveTestCyclesUseCase(
                            water = internalState.value.water,
                            heat = internalState.value.heat,
                            motor = !internalState.value.motor,
                            previousWater = internalState.value.water,
                            previousHeat = internalState.value.heat,
                            previousMotor = internalState.value.motor,
                    )
                }
            }
        }
    }

    /**
     * Also handed to the view state as a function reference. It reads internalState.value at call
     * time, so the previous flags match the latest known cycles.
     */
    fun onDispose() {
        changeActiveTestCyclesUseCase(false, false, false, previousWater = internalState.value.water, previousHeat = internalState.value.heat, previousMotor = internalState.value.motor,)
    }

}
