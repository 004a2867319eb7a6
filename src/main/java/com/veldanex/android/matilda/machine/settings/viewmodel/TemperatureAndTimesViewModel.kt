/*
 * Produces the ordered list of temperature-and-time settings categories for one machine, shaped by
 * its machine type and by the unlocked hidden-password states. Each machine type emission is
 * mapped into a fresh category list. That list is then combined with the inherited connection and
 * machine-type-resource flows into one ViewState stream.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.machine.MachineBaseViewModel
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.machineCommunicator.isAdda
import com.veldanex.android.matilda.repository.usecase.GetMachineTypeUseCase
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.GetHiddenPasswordStateUseCase
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.HiddenPasswordStates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class TemperatureAndTimesViewModel(
    machineId: String,
    getMachineTypeUseCase: GetMachineTypeUseCase = GetMachineTypeUseCase(machineId),
    getHiddenPasswordStateUseCase: GetHiddenPasswordStateUseCase = GetHiddenPasswordStateUseCase(),
) : MachineBaseViewModel(machineId) {

    /**
     * The list is rebuilt on every machine type emission, always in this order. For example, a
     * type that is neither Matilda nor Adda gets four entries: Feeding with the dwell title, Cool,
     * Pasteurization and TempCalibration.
     */
    private val categories: Flow<List<TempAndTimeCategory>> = getMachineTypeUseCase().map { type ->
        buildList {
            // These states are read once per type emission and not collected as a flow. A change
            // in them appears only when the type emits again.
            val hiddenPasswordStates = getHiddenPasswordStateUseCase()
            if (type == Type.Matilda) {
                add(TempAndTimeCategory(R.string.idle_temperature, SelectedType.Idle))
            }
            // Feeding is always listed, and only its title depends on the type.
            if (type.isAdda()) {
                add(TempAndTimeCategory(R.string.feed_temp, SelectedType.Feeding))
            } else {
                add(TempAndTimeCategory(R.string.feed_temperature_dwell, SelectedType.Feeding))
            }
            add(TempAndTimeCategory(R.string.Cool_temperature_hold_time, SelectedType.Cool))
            add(TempAndTimeCategory(R.string.pasteurize_temp_and_dwell_time, SelectedType.Pasteurization))
            if (type == Type.Matilda) {
                add(TempAndTimeCategory(R.string.warm_dwell, SelectedType.Warm))
            }
            if (type.isAdda()) {
                add(TempAndTimeCategory(R.string.feed_later_schedule, SelectedType.FeedLater))
            }
            add(TempAndTimeCategory(R.string.temperature_calibration, SelectedType.TempCalibration))
            // Overshoot settings only appear once unlocked through the hidden password
            if (HiddenPasswordStates.Overshoot in hiddenPasswordStates && type.isAdda()) {
                add(TempAndTimeCategory(R.string.temperature_overshoot, SelectedType.Overshoot))
            }
        }
    }

    /**
     * combine emits nothing until all three flows have produced a value. After that, it emits a
     * new ViewState whenever any of them changes.
     */
    val viewState: Flow<ViewState> = combine(
        isMachineConnected, categories, machineTypeRes,
    ) { isMachineConnected, categories, machineTypeRes ->
        ViewState(isMachineConnected, categories, machineTypeRes)
    }
}
