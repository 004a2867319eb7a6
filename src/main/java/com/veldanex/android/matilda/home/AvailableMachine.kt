/*
 * Describes one machine in the home list: its ID, a name state, and an optional program icon,
 * generation, type and temperature.
 */
package com.veldanex.android.matilda.home

import androidx.annotation.DrawableRes
import com.veldanex.android.matilda.repository.machineCommunicator.Generation
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.NameState

/**
 * Only name is a var, so it can be swapped after creation while the other fields stay fixed;
 * temperature is held as a String.
 */
data class AvailableMachine(
    val machineId: MachineID,
    var name: NameState,
    @DrawableRes val programIcon: Int? = null,
    val generation: Generation? = null,
    val type: Type? = null,
    val temperature: String? = null
)
