/*
 * Renders FoundMachines with fixed sample input: locally remembered state holders, a no-op
 * callback and two hardcoded machines, so the list can be shown without any real machine data.
 */
package com.veldanex.android.matilda.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.repository.machineCommunicator.Generation
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.NameState

/**
 * remember keeps each MutableState across recompositions; without it every recomposition would
 * reset them to false and an empty string.
 */
@Composable
fun FoundMachinesTestContent() {
    // Arguments are positional, so their order must match FoundMachines' parameters; both sample
    // entries share MachineID("asd") and the name "Test1", differing only in icon, generation,
    // type and temperature.
    FoundMachines(
        remember { mutableStateOf(false) },
        remember { mutableStateOf("") },
        remember { mutableStateOf("") },
        { },
        listOf(
            AvailableMachine(
                machineId = MachineID("asd"),
                NameState.MachineNameFound("Test1"),
                programIcon = R.drawable.ic_critical_error,
                generation = Generation.Gen2,
                type = Type.Matilda,
                temperature = "12"
            ), AvailableMachine(
                machineId = MachineID("asd"),
                NameState.MachineNameFound("Test1"),
                programIcon = R.drawable.idle,
                generation = Generation.Gen3,
                type = Type.Ada10G,
                temperature = "23"
            )
        )
    )
}
