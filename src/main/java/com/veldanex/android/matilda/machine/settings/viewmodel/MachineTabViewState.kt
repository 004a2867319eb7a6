/*
 * Immutable UI state for one machine's settings tab: only machineId is required, and every other
 * field has a default, such as the logo drawable, the on and one-phase label string resources,
 * false flags and no confirmation message.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import com.veldanex.android.matilda.R

data class MachineTabViewState(
    val machineId: String,
    val logo: Int = R.drawable.ic_matilda,
    val machineName: String? = null,
    val machineConnected: Boolean = false,
    val alertOn: Boolean = false,
    val alertLabel: Int = R.string.on,
    val threePhase: Boolean = false,
    val threePhaseLabel: Int = R.string.one_phase,
    val saving: Boolean = false,
    val updateAvailable: Boolean = false,
    val showTelemetry: Boolean = false,
    val confirmMessage: Int? = null,
)
