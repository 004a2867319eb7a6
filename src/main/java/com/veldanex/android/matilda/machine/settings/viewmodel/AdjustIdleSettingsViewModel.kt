/*
 * Shows and edits a machine's idle temperature. Settings from the use case flow seed the editable
 * copy in internalState and feed the view state. The view state combines that copy with
 * connection, saving status and machine type into one slider and Revert and Save buttons. Edits
 * only change internalState until Save, which sends it to the use case after a short delay. The
 * saving flag clears once the machine reports settings equal to the edited copy, and a failed save
 * resets the copy to the machine's values.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import androidx.lifecycle.viewModelScope
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.composables.SliderValues
import com.veldanex.android.matilda.machine.toSymbolString
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.IdleSettings
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.IdleSettingsUseCase
import com.veldanex.android.matilda.theme.ButtonGreen
import com.veldanex.android.matilda.theme.ErrorRed
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class AdjustIdleSettingsViewModel(
    machineId: String,
    private val idleSettingsUseCase: IdleSettingsUseCase = IdleSettingsUseCase(machineId)
) : AdjustSettingsViewModel(machineId) {

    /**
     * Each emission from the machine is compared with the local copy, and a match while Saving
     * means the save took effect, so the flag is cleared. This check runs only while something
     * collects this flow.
     */
    private val machineIdleSettings: Flow<IdleSettings> =
        idleSettingsUseCase.get().map {
            if (it == internalState.value && saving.value == SavingState.Saving) {
                saving.value = SavingState.NotSaving
            }
            it
        }

    private val internalState = MutableStateFlow(IdleSettings())

    override val viewState =
        combine(
            isMachineConnected,
            internalState,
            saving,
            machineIdleSettings,
            machineTypeRes
        ) { isMachineConnected, idleSettings, saving, machineSettings, machineTypeRes ->
            if (saving == SavingState.SavingFailed) {
                // On failure the local edits are dropped in favour of the machine's values.
                // Resetting the flag makes combine emit again, this time without the failure
                // message.
                internalState.value = machineSettings
                this.saving.value = SavingState.NotSaving
            }
            val tempUnitSymbol: String = idleSettings.tempUnit.toSymbolString()
            CategoryViewState(
                isMachineConnected,
                saving == SavingState.Saving,
                if (saving == SavingState.SavingFailed) R.string.saving_failed else null,
                R.string.notice,
                R.string.idle_notice_text,
                listOf(
                    SliderValues(
                        R.string.idle_temperature,
                        idleSettings.idleTemp.toFloat(),
                        "${idleSettings.idleTemp} $tempUnitSymbol",
                        idleSettings.tempRange,
                        "${
                            idleSettings.tempRange.first.toInt().toString()
                        } $tempUnitSymbol" to "${
                            idleSettings.tempRange.second.toInt().toString()
                        } $tempUnitSymbol",
                        false,
                        {
                            // The slider value is clamped to the range and then truncated. For
                            // example, with a range of 50 to 100, 103.7 becomes 100 and 72.6
                            // becomes 72.
                            internalState.value = internalState.value.copy(
                                idleTemp = it.coerceIn(
                                    idleSettings.tempRange.first.toFloat(),
                                    idleSettings.tempRange.second.toFloat()
                                ).toInt()
                            )
                        }
                    )
                ),
                listOf(
                    ButtonType.ActionButton(
                        R.string.revert,
                        valueHasChanged(machineSettings) && isMachineConnected,
                        ErrorRed,
                        { revertButtonClicked() }
                    ),
                    ButtonType.ActionButton(
                        R.string.save,
                        valueHasChanged(machineSettings) && isMachineConnected,
                        ButtonGreen,
                        { saveClicked() }
                    ),
                ),
                machineTypeRes
            )
        }

    init {
        viewModelScope.launch {
            // Seeds the editable copy with the first machine reading, then keeps collecting so the
            // save-confirmation check in machineIdleSettings keeps running.
            internalState.value = machineIdleSettings.first()
            machineIdleSettings.collect()
        }
    }


    override fun saveClicked() {
        super.saveClicked()
        viewModelScope.launch {
            // The superclass handling runs first, and the save is sent 200 ms later.
            delay(200)
            idleSettingsUseCase.save(internalState.value)
        }
    }

    override fun revertButtonClicked() {
        // Reloads by taking the next value from the use case flow rather than a stored one.
        viewModelScope.launch { internalState.value = machineIdleSettings.first() }
    }

    /**
     * Compares the whole settings object, so a difference in any field, not just the idle
     * temperature, enables Revert and Save.
     */
    private fun valueHasChanged(machineSettings: IdleSettings): Boolean {
        return internalState.value != machineSettings
    }
}
