/*
 * Models the machine screen's states: needing authentication, authenticating, authenticated with
 * live machine data, or in DFU mode with only a connection state.
 */
package com.veldanex.android.matilda.machine

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FaultsInfo

sealed class MachineState {
    /**
     * Defaults describe a connecting, idle machine with no fault, serial or remaining time.
     * faultState, machineId and isAdda are var, so they can change on an existing instance without
     * copy.
     */
    data class Authenticated(
        val connectionState: ViewConnectionState = ViewConnectionState.Connecting,
        var faultState: FaultsInfo? = null,
        val programModeRes: Int = R.string.idle,
        val programStateRes: Int? = null,
        val fwVersion: String? = "",
        val fwSerial: String? = null,
        val temperature: String = "",
        val imgResource: Int? = null,
        val timeRemaining: Double? = null,
        val showConfirmDialog: Boolean = false,
        var machineId: String = "",
        var isAdda: Boolean = false,
        val buttons: List<ButtonType> = listOf()
    ) : MachineState()
    object Authenticating : MachineState()
    data class NeedsAuthentication(val userIsDefined: Boolean): MachineState()
    data class InDfuMode(val connectionState: ViewConnectionState): MachineState()
}
