/*
 * Builds the home-screen UI state for one machine by combining six flows into a single
 * MachineState stream. The flows are the machine name, authentication and connection states
 * inherited from MachineBaseViewModel, display data from a use case, a local confirm-dialog flag
 * and the repository's fault state. The state is chosen in a fixed order: a DFU name wins first,
 * then the authentication state decides. The cancel button sets the dialog flag, which re-emits
 * the combined state. stopCycleClicked and dismissShowConfirmDialog clear the flag, and stopping
 * and re-authenticating are delegated to use cases built for the same machine id.
 */
package com.veldanex.android.matilda.machine

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.repository.machineCommunicator.Generation
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FaultsInfo
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.usecase.TryNewAuthenticationUseCase
import com.veldanex.android.matilda.repository.usecase.cycleUsecase.DisplayData
import com.veldanex.android.matilda.repository.usecase.cycleUsecase.GetMachineDisplayDataUseCase
import com.veldanex.android.matilda.repository.usecase.cycleUsecase.StopCycleUseCase
import com.veldanex.android.matilda.repository.usecase.dfuUsecase.DfuTargString
import com.veldanex.android.matilda.repository.usecase.dfuUsecase.DfuTargStringV3
import com.veldanex.android.matilda.theme.BrandOrange
import com.veldanex.android.matilda.theme.ErrorRed
import kotlin.math.absoluteValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

/**
 * Each default dependency is built from machineId, and the repository is looked up through
 * machineListRepository. Callers may pass their own instances instead.
 */
class MachineHomeViewModel(
    private val machineId: String,
    private val isAuthRequired: Boolean,
    getMachineDisplayDataUseCase: GetMachineDisplayDataUseCase =
        GetMachineDisplayDataUseCase(
            machineId,
        ),
    private val machine: MachineRepository =
        MachineRepository.machineListRepository.getMachine(MachineID(machineId)),
    private val stopCycleUseCase: StopCycleUseCase =
        StopCycleUseCase(
            machineId,
        ),
    private val tryNewAuthenticationUseCase: TryNewAuthenticationUseCase =
        TryNewAuthenticationUseCase(
            machineId,
        ),
) : MachineBaseViewModel(machineId) {

    /**
     * Drives the cancel-cycle confirmation: true only between a cancel tap and either a stop or a
     * dismiss.
     */
    private val showConfirmDialog = MutableStateFlow(false)

    /**
     * The combine block reads these entries by index and casts them. Any reorder or insertion here
     * must be mirrored in the casts below, or a ClassCastException is thrown at runtime.
     */
    private val flows = listOf(
        machineName,
        authenticationState,
        machineConnectionState,
        getMachineDisplayDataUseCase(),
        showConfirmDialog,
        machine.faultState,
    )

    /**
     * combine emits nothing until every listed flow has emitted at least once. After that, any new
     * value from any of them rebuilds the whole state.
     */
    val machineStateFlow: Flow<MachineState> = combine(flows) {
        val name = it[0] as String
        val authenticationState = it[1] as ViewAuthenticationState
        val connectionState = it[2] as ViewConnectionState
        val displayData = it[3] as DisplayData
        val showConfirmDialog = it[4] as Boolean
        // The cast is to a nullable type, so a fault state of null passes through as "no faults"
        // instead of failing.
        val faultsInfo = it[5] as FaultsInfo?

        // Names a machine reports while it is in DFU mode
        if (name == DfuTargString || name == DfuTargStringV3) {
            // The DFU check comes before authentication, so a machine reporting a DFU name shows
            // InDfuMode even when it is authenticated.
            MachineState.InDfuMode(connectionState)
        } else {
            // Authenticating is shown as-is whether or not authentication is required.
            when (authenticationState) {
                ViewAuthenticationState.Authenticating -> {
                    MachineState.Authenticating
                }

                ViewAuthenticationState.NeedToCreateUser, ViewAuthenticationState.AuthenticatedFailed -> {
                    if (isAuthRequired) {
                        // userIsDefined is true only for AuthenticatedFailed and false for
                        // NeedToCreateUser. This lets the screen choose between retrying a
                        // password and creating a user.
                        MachineState.NeedsAuthentication(
                            userIsDefined = authenticationState == ViewAuthenticationState.AuthenticatedFailed,
                        )
                    } else {
                        // When authentication is optional, a failure still shows the full screen,
                        // built exactly like the Authenticated branch below, so edits must go to
                        // both. An empty fwSerial becomes null, and a negative timeRemaining loses
                        // its sign, e.g. -90 shows as 90.
                        MachineState.Authenticated(
                            connectionState = connectionState,
                            faultState = faultsInfo,
                            programModeRes = displayData.programMode.programTitleString,
                            programStateRes = displayData.programState.stringResourceState,
                            fwVersion = displayData.fwVersion,
                            fwSerial = if (!displayData.fwSerial.isNullOrEmpty()) displayData.fwSerial else null,
                            temperature = displayData.tempUnit.toDisplayString(displayData.temperature),
                            imgResource = displayData.programState.imgResource,
                            timeRemaining = displayData.timeRemaining?.absoluteValue,
                            showConfirmDialog = showConfirmDialog,
                            machineId = machineId,
                            isAdda = displayData.isAdda,
                            buttons = displayData.getButtons(
                                showTelemetry = displayData.showTelemetry,
                                enabled = connectionState == ViewConnectionState.Connected,
                            ),
                        )
                    }
                }

                ViewAuthenticationState.Authenticated -> {
                    MachineState.Authenticated(
                        connectionState = connectionState,
                        faultState = faultsInfo,
                        programModeRes = displayData.programMode.programTitleString,
                        programStateRes = displayData.programState.stringResourceState,
                        fwVersion = displayData.fwVersion,
                        fwSerial = if (!displayData.fwSerial.isNullOrEmpty()) displayData.fwSerial else null,
                        temperature = displayData.tempUnit.toDisplayString(
                            displayData.temperature,
                        ),
                        imgResource = displayData.programState.imgResource,
                        timeRemaining = displayData.timeRemaining?.absoluteValue,
                        showConfirmDialog = showConfirmDialog,
                        machineId = machineId,
                        isAdda = displayData.isAdda,
                        buttons = displayData.getButtons(
                            showTelemetry = displayData.showTelemetry,
                            enabled = connectionState == ViewConnectionState.Connected,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Idle gets the select-program button, and every other program mode gets the active-cycle
     * buttons.
     */
    private fun DisplayData.getButtons(
        showTelemetry: Boolean,
        enabled: Boolean,
    ): List<ButtonType> = when (this.programMode) {
        // enabled is true only while Connected, so buttons render disabled during any other
        // connection state.
        ProgramMode.Idle -> getIdleButtons(generation, enabled)
        else -> getProgramActiveButtons(generation, showTelemetry, enabled)
    }

    private fun getProgramActiveButtons(
        generation: Generation,
        showTelemetry: Boolean,
        enabled: Boolean,
    ): List<ButtonType> = buildList {
        // Only Gen3 gets buttons, so other generations end up with an empty list in every mode.
        if (generation == Generation.Gen3) {
            add(
                ButtonType.ActionButton(
                    R.string.cancel_cycle,
                    enabled,
                    ErrorRed,
                    {
                        // The tap does not stop the cycle; it only raises the flag so the next
                        // combined state shows the confirm dialog, and stopCycleClicked performs
                        // the stop.
                        showConfirmDialog.value = true
                    },
                ),
            )
            // Telemetry appears only beside the cancel button, so it needs both Gen3 and
            // showTelemetry.
            if (showTelemetry) {
                add(
                    ButtonType.NavButton(
                        R.string.telemetry,
                        enabled,
                        BrandOrange,
                        MachineRoutes.Telemetry.resolveRoute(machineId),
                    ),
                )
            }
        }
    }

    /**
     * Only Gen3 gets the select-program button; any other generation gets an empty list.
     */
    private fun getIdleButtons(
        generation: Generation,
        enabled: Boolean,
    ): List<ButtonType> = if (generation == Generation.Gen3) {
        listOf(
            ButtonType.NavButton(
                R.string.select_program,
                enabled,
                BrandOrange,
                MachineRoutes.StartCycle.resolveRoute(machineId),
            ),
        )
    } else {
        listOf()
    }

    fun stopCycleClicked() {
        // The stop is requested first, and then the flag is cleared, emitting a state with the
        // dialog hidden.
        stopCycleUseCase()
        dismissShowConfirmDialog()
    }

    fun dismissShowConfirmDialog() {
        // Setting the flag to false re-emits the combined state, so the dialog closes without the
        // cycle being touched.
        showConfirmDialog.value = false
    }

    fun tryNewAuthentication(
        newPassword: String,
        userIsDefined: Boolean,
    ) {
        // Forwards the entered password and whether a user already exists, as reported by
        // NeedsAuthentication.userIsDefined.
        tryNewAuthenticationUseCase(
            newPassword = newPassword,
            userIsDefined = userIsDefined,
        )
    }
}
