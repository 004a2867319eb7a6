/*
 * Merges connection, a pending-save flag, telemetry visibility, the basic machine settings, update
 * availability and any chosen reset into one MachineTabViewState stream, and handles the settings
 * tab's edits. Each edit records its pending value, raises the saving flag and writes through a
 * use case. The flag is cleared later, inside the combine block, once the settings flow emits a
 * matching value. Resets take two steps: resetClicked stores the kind, which yields a confirmation
 * message, and confirmResetClicked runs it and then sets resetDone. The displayed name follows the
 * inherited machineName flow and any local rename.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import androidx.lifecycle.viewModelScope
import com.veldanex.android.matilda.HomeActivity
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.machine.MachineBaseViewModel
import com.veldanex.android.matilda.machine.toLogoRes
import com.veldanex.android.matilda.machine.toThreePhaseRes
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ResetStatus
import com.veldanex.android.matilda.repository.usecase.BasicMachineSettingsUseCase
import com.veldanex.android.matilda.repository.usecase.ResetAuthenticationUseCase
import com.veldanex.android.matilda.repository.usecase.dfuUsecase.GetUpdateAvailableUseCase
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.GetHiddenPasswordStateUseCase
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.HiddenCodeEnteredUseCase
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.HiddenPasswordStates
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.MachineResetUseCase
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.SaveMachineNameUseCase
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class MachineTabViewModel(
    private val machineId: String,
    getUpdateAvailableUseCase: GetUpdateAvailableUseCase = GetUpdateAvailableUseCase(machineId),
    private val saveMachineNameUseCase: SaveMachineNameUseCase = SaveMachineNameUseCase(machineId),
    private val basicMachineSettingsUseCase: BasicMachineSettingsUseCase = BasicMachineSettingsUseCase(
        machineId),
    getHiddenPasswordStateUseCase: GetHiddenPasswordStateUseCase = GetHiddenPasswordStateUseCase(),
    private val hiddenCodeEnteredUseCase: HiddenCodeEnteredUseCase = HiddenCodeEnteredUseCase(),
    private val machineResetUseCase: MachineResetUseCase = MachineResetUseCase(machineId),
    private val resetAuthenticationUseCase: ResetAuthenticationUseCase = ResetAuthenticationUseCase(
        machineId),
) : MachineBaseViewModel(machineId) {

    /**
     * Raised by each edit and cleared only inside the combine block once the settings flow echoes
     * a pending value, not when the write call returns.
     */
    private val saving = MutableStateFlow(false)
    /**
     * Pending values awaiting their echo; an empty name or null toggle means nothing is pending
     * for that setting.
     */
    private var savingName: String = ""

    private var alertOn: Boolean? = null
    private var threePhase: Boolean? = null

    /**
     * Becomes true two seconds after the reset use case returns; nothing here sets it back to
     * false.
     */
    val resetDone = MutableStateFlow(false)

    // A non-null reset status shows the confirmation dialog.
    private var resetConfirmed = MutableStateFlow<ResetStatus?>(null)

    /**
     * Starts visible only if the stored hidden-password states include Telemetry.
     */
    private var showTelemetry = MutableStateFlow(getHiddenPasswordStateUseCase().contains(
        HiddenPasswordStates.Telemetry))

    /** Latest machine name, from the machine or from a local rename. */
    private val _currentMachineName = MutableStateFlow("")
    val currentMachineName: StateFlow<String>
        get() = _currentMachineName

    init {
        // Collects for the view model's lifetime; a null name is shown as an empty string.
        viewModelScope.launch {
            machineName.collect { name ->
                _currentMachineName.value = name ?: ""
            }
        }
    }

    /**
     * A local rename stays until the machineName flow emits again and overwrites it.
     */
    fun setCurrentMachineName(name: String) {
        _currentMachineName.value = name
    }

    /**
     * The typed combine overloads take at most five flows, so three of the six sources are packed
     * into a Triple first; nothing is emitted until every source has emitted once.
     */
    val machineTabViewState: Flow<MachineTabViewState> =
            combine(
                combine(
                    isMachineConnected,
                    saving,
                    showTelemetry
                ) { p1, p2, p3 -> Triple(p1, p2, p3) },
                basicMachineSettingsUseCase.get(),
                getUpdateAvailableUseCase(),
                resetConfirmed
            ) { (connected, saving, showTelemetry), machineNameAlertPhase, updateAvailable, resetConfirmed ->
                    // Any pending save whose value has arrived ends the saving state.
                    if (savingName == machineNameAlertPhase.machineName
                        || alertOn == machineNameAlertPhase.alertOn
                        || threePhase == machineNameAlertPhase.threePhase) {
                        // The lambda's own saving parameter shadows the field, so this.saving is
                        // needed. A match on any one pending value clears all three, and the flag
                        // change makes the combine emit again with saving false.
                        this.saving.value = false
                        savingName = ""
                        alertOn = null
                        threePhase = null
                    }
                    MachineTabViewState(
                        machineId = machineId,
                        logo = machineNameAlertPhase.machineType.toLogoRes(),
                        machineName = machineNameAlertPhase.machineName,
                        saving = saving,
                        alertOn = machineNameAlertPhase.alertOn,
                        alertLabel = if (machineNameAlertPhase.alertOn) R.string.on else R.string.off,
                        threePhase = machineNameAlertPhase.threePhase,
                        threePhaseLabel = machineNameAlertPhase.threePhase.toThreePhaseRes(),
                        updateAvailable = updateAvailable,
                        showTelemetry = showTelemetry,
                        machineConnected = connected,
                        confirmMessage = resetConfirmed.toConfirmMessage()
                    )
                }

    /**
     * The pending name is recorded before the write, so the settings echo can match it and end the
     * saving state.
     */
    fun machineNameChanged(newName: String) {
        viewModelScope.launch {
            savingName = newName
            saving.value = true
            saveMachineNameUseCase(newName)
            setCurrentMachineName(newName)

            // Notify HomeActivity of name change
            HomeActivity.isMachineNameChaged.value = true
            HomeActivity.machineId.value = machineId
            HomeActivity.machineNameChanged.value = newName

            delay(1000)
        }
    }

    /**
     * Unlike the rename, this runs on the caller's thread without a coroutine.
     */
    fun alertOnToggled(on: Boolean) {
        alertOn = on
        saving.value = true
        basicMachineSettingsUseCase.saveAlertOn(on)
    }

    fun threePhaseToggled(on: Boolean) {
        threePhase = on
        saving.value = true
        basicMachineSettingsUseCase.saveThreePhase(on)
    }

    /**
     * Visibility is replaced by the use case's answer, so a false result hides telemetry again.
     */
    fun tapCountExceeded() {
        showTelemetry.value = hiddenCodeEnteredUseCase("USER_TAPPED")
    }

    /**
     * A second click while a reset is already pending is ignored. For example, fullReset true
     * stores FactoryReset, which maps to confirm_factory_reset.
     */
    fun resetClicked(fullReset: Boolean) {
        if(resetConfirmed.value == null) {
            resetConfirmed.value =
                if (fullReset)
                    ResetStatus.FactoryReset
                else
                    ResetStatus.RestoreToDefaults
        }
    }

    fun resetUsernameClicked() {
        resetAuthenticationUseCase()
    }

    fun confirmResetClicked() {
        // The status is captured before the field is cleared below, so the launched reset still
        // receives it; if nothing is pending, no coroutine is launched.
        resetConfirmed.value?.also {
            viewModelScope.launch {
                machineResetUseCase(it)
                delay(2000)
                resetDone.value = true
            }
        }
        resetConfirmed.value = null
    }

    /**
     * Clearing the status hides the dialog, because a null status maps to no message.
     */
    fun dismissResetClicked() {
        resetConfirmed.value = null
    }

    override fun onCleared() {
        basicMachineSettingsUseCase.cancel()
    }
}
