package com.veldanex.android.matilda.machine.settings

import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ConnectingScreen
import com.veldanex.android.matilda.machine.MachineHomeViewModel
import com.veldanex.android.matilda.machine.MachineState
import com.veldanex.android.matilda.machine.MachineViewModelFactory
import com.veldanex.android.matilda.machine.settings.viewmodel.MachineTabViewState
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme

@Composable
fun MachineSettingsHomeScreen(
    viewState: MachineTabViewState,
    alertToggled : (Boolean)->Unit,
    threePhaseToggled : (Boolean)->Unit,
    navigateToPage: (String)-> Unit,
    resetClicked: (Boolean)->Unit,
    resetUsername: ()-> Unit,
    tapCountExceeded: ()-> Unit,
    machineId: String
){
    // Holds whether a reset was requested; it is remembered, so it survives recomposition and is
    // passed down so the content can set it.
    val isResetClick = remember { mutableStateOf(false) }
    // Falls back to an empty name while the machine's name flow holds null, so the header never
    // receives null.
    val machineName = MachineRepository.machineListRepository.getMachine(MachineID(machineId)).name.collectAsState().value ?: ""

    // The factory is keyed by this machineId, so the view model is bound to the machine shown
    // here.
    val machineHomeViewModel : MachineHomeViewModel =
        viewModel(factory = MachineViewModelFactory(machineId, true))

    // The machine state is only observed once a reset has been requested
    val machineState = if (isResetClick.value) {
        // Until the first value arrives the screen treats the machine as still authenticating.
        machineHomeViewModel.getMachineStateFlow()
            .collectAsState(initial = MachineState.Authenticating).value
    }
    else MachineState.Authenticating

    PerfectUdderAppTheme() {
        CompositionLocalProvider(
            LocalContentAlpha provides if (viewState.machineConnected) ContentAlpha.high else ContentAlpha.disabled) {
        MachineSettingsHomeContent(
            viewState,
            machineState,
            machineName,
            isResetClick,
            machineHomeViewModel,
            alertToggled = alertToggled,
            threePhaseToggled = threePhaseToggled,
            navigateToPage = navigateToPage,
            resetClick = resetClicked,
            resetUsername = resetUsername,
            tapCountExceeded = tapCountExceeded
        )
        }
        // Drawn after the content inside the same theme, so the saving overlay sits on top of the
        // settings.
        if( viewState.saving ){
            ConnectingScreen(text = stringResource(R.string.saving))
        }
    }
}
