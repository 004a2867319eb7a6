/*
 * Turns three per-machine use-case streams into flows a telemetry screen can collect: connection
 * status, program mode and state text, and a list of labelled readings. Each flow is built once at
 * construction by mapping its use case's flow. The mapping lambdas run anew for every collector.
 */
package com.veldanex.android.matilda.machine

import androidx.lifecycle.ViewModel
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.TelemetryPoint
import com.veldanex.android.matilda.repository.machineCommunicator.ConnectionState
import com.veldanex.android.matilda.repository.usecase.GetMachineConnectionStateUseCase
import com.veldanex.android.matilda.repository.usecase.GetTelemetryDataUseCase
import com.veldanex.android.matilda.repository.usecase.cycleUsecase.GetMachineDisplayDataUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Each use case defaults to one built from machineId, so all three flows describe the same machine
 * unless other instances are passed in.
 */
class TelemetryInfoViewModel(
    machineId: String,
    getMachineConnectionStateUseCase: GetMachineConnectionStateUseCase = GetMachineConnectionStateUseCase(
        machineId
    ),
    getMachineDisplayDataUseCase: GetMachineDisplayDataUseCase = GetMachineDisplayDataUseCase(
        machineId
    ),
    getTelemetryDataUseCase: GetTelemetryDataUseCase = GetTelemetryDataUseCase(
        machineId
    ),
) : ViewModel() {
    // Every state other than connected or given up is shown as connecting.
    val machineConnectionState: Flow<ConnectionState> = getMachineConnectionStateUseCase().map {
        when (it) {
            ConnectionState.Connected -> ConnectionState.Connected
            ConnectionState.GivenUp -> ConnectionState.GivenUp
            else -> ConnectionState.Connecting
        }
    }

    /**
     * Both values are string resource ids, title first and state second; a null state resource
     * falls back to R.string.unknown, so the second is never null.
     */
    val machineModeAndState: Flow<Pair<Int, Int>> = getMachineDisplayDataUseCase().map {
        Pair(
            it.programMode.programTitleString,
            it.programState.stringResource ?: R.string.unknown
        )
    }

    /**
     * Each pair becomes a TelemetryPoint labelled by its first element's string resource and
     * carrying its second unchanged, keeping order and count; an empty list maps to an empty list.
     */
    val telemetryPoints: Flow<List<TelemetryPoint>> = getTelemetryDataUseCase().map { flowList ->
        flowList.map { telemetryDataPair ->
            TelemetryPoint(
                telemetryDataPair.first.toUiStringRes,
                telemetryDataPair.second
            )
        }
    }
}
