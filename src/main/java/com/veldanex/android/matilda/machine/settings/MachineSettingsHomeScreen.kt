/*
 * Builds the machine settings tab. The outer screen looks up the machine name, gets the machine
 * view model and decides whether to observe machine state. The content then shows either the
 * password page or the settings column, chosen by the shared isResetClick flag together with that
 * state. Buttons hand off to small action objects or the caller's callbacks, and a saving screen
 * is added while the view state reports saving.
 */
package com.veldanex.android.matilda.machine.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.CategoryButton
import com.veldanex.android.matilda.composables.ConnectingScreen
import com.veldanex.android.matilda.composables.OutlinedRoundedButton
import com.veldanex.android.matilda.composables.TitledAndLabelledSwitch
import com.veldanex.android.matilda.home.EnterPasswordPage
import com.veldanex.android.matilda.machine.MachineHomeViewModel
import com.veldanex.android.matilda.machine.MachineState
import com.veldanex.android.matilda.machine.MachineViewModelFactory
import com.veldanex.android.matilda.machine.settings.viewmodel.MachineTabViewState
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme

/**
 * machineId selects both the repository entry and the view model; the toggles and resets go back
 * to the caller through the callbacks.
 */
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
    // Remembered across recompositions and shared with the content, where it is handed to
    // ResetUsernameAction and checked before the password page is shown.
    val isResetClick = remember { mutableStateOf(false) }
    // Collects the machine's name state; a null name becomes an empty string, which is then used
    // as the title and in the password prompt.
    val machineName = MachineRepository.machineListRepository.getMachine(MachineID(machineId)).name.collectAsState().value ?: ""

    // viewModel returns the instance already stored for this owner and uses the factory only to
    // create one, so a later, different machineId does not replace it.
    val machineHomeViewModel : MachineHomeViewModel =
        viewModel(factory = MachineViewModelFactory(machineId, true))

    // The machine state is only observed once a reset has been requested
    val machineState = if (isResetClick.value) {
        // Until the flow emits, Authenticating stands in, so the password page cannot show until
        // NeedsAuthentication actually arrives.
        machineHomeViewModel.machineStateFlow
            .collectAsState(initial = MachineState.Authenticating).value
    }
    else MachineState.Authenticating

    PerfectUdderAppTheme() {
        // A connected machine gives full content alpha; otherwise the disabled alpha dims the
        // whole tab.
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
        // The saving screen is emitted after the content while saving is true; the content stays
        // composed.
        if( viewState.saving ){
            ConnectingScreen(title = stringResource(R.string.saving))
        }
    }
}

/**
 * The machine tab: its name with the edit icon, the alert and phase switches, the categories, the
 * firmware update and telemetry when offered, the resets, and the logo that counts hidden taps.
 * After a username reset it asks for a new user.
 */
@Composable
fun MachineSettingsHomeContent(
    viewState: MachineTabViewState,
    machineState: MachineState,
    machineName: String,
    isResetClick: MutableState<Boolean>,
    machineHomeViewModel: MachineHomeViewModel,
    alertToggled: (Boolean) -> Unit,
    threePhaseToggled: (Boolean) -> Unit,
    navigateToPage: (String) -> Unit,
    resetClick: (Boolean) -> Unit,
    resetUsername: () -> Unit,
    tapCountExceeded: () -> Unit,
) {
    // Example: with the flag true and the state NeedsAuthentication, only the password page shows,
    // with <machine> in its title replaced by the name. Any other state, or a false flag, falls
    // through to the settings.
    if (isResetClick.value && machineState is MachineState.NeedsAuthentication) {
        EnterPasswordPage(
            title = stringResource(R.string.create_password).replace("<machine>", machineName),
            enabled = viewState.machineConnected,
            onSubmit = NewAuthenticationAction(machineHomeViewModel) { machineState },
        )
        return
    }
    // Because this sits after the early return, its slot leaves composition while the password
    // page shows, so the count restarts at 0 when the settings come back.
    val tapCount = remember { mutableIntStateOf(0) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(machineName, style = MaterialTheme.typography.h5)
            MachineEditIcon(viewState, navigateToPage)
        }
        // pointerInput keyed on Unit keeps one tap detector running across recompositions; it
        // receives the shared count and the tapCountExceeded callback.
        Image(
            painterResource(viewState.logo),
            contentDescription = stringResource(R.string.logo),
            modifier = Modifier
                .height(80.dp)
                .pointerInput(Unit) { detectTapCount(tapCount, tapCountExceeded) },
        )
        Text(stringResource(R.string.general_settings), style = MaterialTheme.typography.button)
        // Switch titles are literal, and their labels come from resource ids in the view state;
        // both switches are disabled while the machine is disconnected.
        TitledAndLabelledSwitch("Alert", stringResource(viewState.alertLabel), viewState.alertOn, viewState.machineConnected, onCheckedChange = alertToggled)
        TitledAndLabelledSwitch("Phase", stringResource(viewState.threePhaseLabel), viewState.threePhase, viewState.machineConnected, onCheckedChange = threePhaseToggled)
        CategoryButton(title = "Temperatures and times", onClick = OpenCategoryAction(navigateToPage, viewState))
        // Firmware update appears, highlighted, only when the view state offers one; telemetry
        // below follows its own flag.
        if (viewState.updateAvailable) {
            CategoryButton(isHighlighted = true, title = stringResource(R.string.update_firmware), onClick = StartFirmwareUpdateAction(navigateToPage, viewState))
        }
        if (viewState.showTelemetry) {
            CategoryButton(title = stringResource(R.string.telemetry), onClick = NavigateToTelemetry(navigateToPage, viewState))
        }
        // Factory reset calls resetClick with true directly, while Restore defaults hands
        // resetClick to ResetClickedFalse instead.
        OutlinedRoundedButton(onClick = ResetClickedFalse(resetClick), enabled = viewState.machineConnected, title = "Restore defaults")
        OutlinedRoundedButton(onClick = { resetClick(true) }, enabled = viewState.machineConnected, title = "Factory reset")
        // Receives isResetClick, the flag that gates the machine-state collection and the password
        // page above.
        OutlinedRoundedButton(onClick = ResetUsernameAction(resetUsername, isResetClick), enabled = viewState.machineConnected, title = "Reset username")
    }
}
