/*
 * Turns the use cases for one machine into flows that the UI reads: its name, its BOD date text, a
 * logo resource, its DFU status, its connection state and its authentication state. Any use case
 * that is not passed in is created with its default. The view connection state combines the raw
 * connection flow with the DFU status, and isMachineConnected is derived from that state.
 */
package com.veldanex.android.matilda.machine

import androidx.lifecycle.ViewModel
import com.veldanex.android.matilda.repository.machineCommunicator.AuthenticationState
import com.veldanex.android.matilda.repository.machineCommunicator.ConnectionState
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.toCompleteDateString
import com.veldanex.android.matilda.repository.repository.DfuStatus
import com.veldanex.android.matilda.repository.usecase.GetMachineAuthenticationUseCase
import com.veldanex.android.matilda.repository.usecase.GetMachineBodUseCase
import com.veldanex.android.matilda.repository.usecase.GetMachineConnectionStateUseCase
import com.veldanex.android.matilda.repository.usecase.GetMachineTypeUseCase
import com.veldanex.android.matilda.repository.usecase.dfuUsecase.GetCurrentDfuStatusUseCase
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.GetMachineNameUseCase
import io.sentry.Sentry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

open class MachineBaseViewModel(
    machineID: String,
    getMachineConnectionStateUseCase: GetMachineConnectionStateUseCase = GetMachineConnectionStateUseCase(
        machineID
    ),
    getMachineAuthenticationUseCase: GetMachineAuthenticationUseCase = GetMachineAuthenticationUseCase(
        machineID
    ),
    getMachineNameUseCase: GetMachineNameUseCase = GetMachineNameUseCase(),
    getMachineBodUseCase: GetMachineBodUseCase = GetMachineBodUseCase(),
    getMachineTypeUseCase: GetMachineTypeUseCase = GetMachineTypeUseCase(
        machineID
    ),
    getDfuStatusUseCase: GetCurrentDfuStatusUseCase = GetCurrentDfuStatusUseCase(),

    ) : ViewModel() {

    /**
     * A null name becomes an empty string, so collectors always get a String.
     */
    val machineName: Flow<String> = getMachineNameUseCase(machineID)
        .map { it ?: "" }

    /**
     * Expects the use case to emit a non-null date, because a null value throws inside map and
     * ends the flow.
     */
    val bodInfo: Flow<String> = getMachineBodUseCase(machineID)
        .map { it!!.toCompleteDateString() }

    val machineTypeRes: Flow<Int> = getMachineTypeUseCase()
        .map { it.toLogoRes() }

    val dfuStatus: MutableStateFlow<DfuStatus> = getDfuStatusUseCase()

    /**
     * combine emits again whenever either source changes, so the lambda runs again each time the
     * DFU status changes.
     */
    val machineConnectionState = combine(
        getMachineConnectionStateUseCase(),
        dfuStatus
    ) { connectionState, dfuStatus ->
        if (connectionState is ConnectionState.Disconnected && connectionState.error != null)
            // Only disconnects that carry an error are reported; a plain Disconnected with a null
            // error is not.
            Sentry.captureException(MachineDisconnected("$machineID ${connectionState.error}"))
        // Branch order matters: DFU is checked first, so Disconnected during DfuRunning gives
        // Connected. GivenUp gives GivenUp only when no DFU is running, and Disconnected without
        // DFU gives Connecting.
        when {
            dfuStatus is DfuStatus.DfuRunning -> ViewConnectionState.Connected
            connectionState == ConnectionState.Connected -> ViewConnectionState.Connected
            connectionState == ConnectionState.GivenUp -> ViewConnectionState.GivenUp
            else -> ViewConnectionState.Connecting
        }

    }
    val isMachineConnected: Flow<Boolean> = machineConnectionState.map { connectionState ->
        connectionState == ViewConnectionState.Connected
    }

    val authenticationState = getMachineAuthenticationUseCase()
        .map { state ->
            when (state) {
                // NotConnected is shown as Authenticating, not as a separate state.
                AuthenticationState.NotConnected,
                AuthenticationState.Authenticating,
                -> ViewAuthenticationState.Authenticating
                AuthenticationState.AuthenticationFailed -> ViewAuthenticationState.AuthenticatedFailed
                AuthenticationState.Authenticated -> ViewAuthenticationState.Authenticated
                AuthenticationState.NoUsersDefined -> ViewAuthenticationState.NeedToCreateUser
            }
        }

}
