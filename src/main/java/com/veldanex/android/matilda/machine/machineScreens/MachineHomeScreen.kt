/*
 * Draws the home screen for an authenticated machine: fault banners, the machine status panel and
 * the program buttons, inside the app theme and dimmed through content alpha when not enabled. The
 * raw fault byte mask in the state is decoded twice. The first pass gives one overall fault type,
 * which decides whether the screen is drawn and whether buttons appear. The second gives a
 * per-fault list that becomes coloured rows. When the machine is idle without a critical fault,
 * nothing is drawn and a one-off effect navigates to the start-cycle route instead.
 */
package com.veldanex.android.matilda.machine.machineScreens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.composables.MachineStatusScreen
import com.veldanex.android.matilda.composables.PrimaryButtonState
import com.veldanex.android.matilda.composables.PrimaryRoundedButton
import com.veldanex.android.matilda.composables.PrimaryRoundedButtonEndProgram
import com.veldanex.android.matilda.machine.MachineRoutes
import com.veldanex.android.matilda.machine.MachineState
import com.veldanex.android.matilda.machine.programTitleString
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FaultType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.getFaultList
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.getCriticalNonCritical
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.getFaultState
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.getStateFromMask
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme
import com.veldanex.android.matilda.theme.YellowError

/**
 * enabled drives both the content alpha and each button's enabled flag. onNavButton receives route
 * strings from nav buttons and from the start-cycle redirect, and is also handed to
 * MachineStatusScreen. endCycle is only reachable through the end-program button shown once the
 * program state is Program_complete.
 */
@Composable
fun MachineHomeScreen(
    enabled: Boolean,
    machineState: MachineState.Authenticated,
    onNavButton: (String) -> Unit,
    endCycle: () -> Unit
)
{
    // A null mask gives a null faultState and a null faultType. Null is not CRITICAL, so with no
    // fault data an idle machine takes the redirect branch, and a busy machine still shows its
    // buttons.
    val faultByteMask = machineState.faultState
    val faultState = faultByteMask?.let { it.getStateFromMask().getFaultState }
    val faultType = faultState?.let{ it.getCriticalNonCritical }

    // An idle machine without a critical fault goes straight to the start-cycle route
    if (machineState.programModeRes != ProgramMode.Idle.programTitleString || faultType == FaultType.CRITICAL) {

        PerfectUdderAppTheme {
            // Children that read LocalContentAlpha, such as Text with its default colour, are
            // drawn at disabled alpha when enabled is false. This only changes appearance; clicks
            // are gated separately through each button's enabled flag.
            CompositionLocalProvider(
                LocalContentAlpha provides
                        if (enabled) {
                            ContentAlpha.high
                        } else {
                            ContentAlpha.disabled
                        }
            ) {
                // Vertical scrolling keeps long fault lists and button stacks reachable on small
                // screens, and every child is separated by a 20dp gap.
                Column(
                    modifier = Modifier
                        .background(MaterialTheme.colors.background)
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {

                    // The list is decoded from the raw mask independently of faultType above. Each
                    // entry classifies itself through its own position, so one mask can yield both
                    // critical and noncritical rows.
                    val faultList =
                        machineState.faultState?.let { it.getFaultList() }
                    faultList?.forEach {
                        // Critical entries get a light grey row with the critical icon.
                        // Noncritical entries get a yellow row with a white icon and text in the
                        // background colour. An entry whose type is neither of the two produces no
                        // row.
                        if (it.position.getFaultState.getCriticalNonCritical ==  FaultType.CRITICAL) {
                            Row(
                                modifier = Modifier.background(Color.LightGray),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {


                                Image(
                                    painter = painterResource(id = R.drawable.ic_critical_error),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .height(40.dp)
                                        .width(40.dp)
                                        .padding(top = 5.dp),
                                )

                                // The label is the entry's mask string and message joined by one
                                // space, in a fixed 50dp-high box with 10dp padding.
                                Text(
                                    text = "${it.maskString} ${it.message}",
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(50.dp)
                                        .padding(10.dp),

                                    textAlign = TextAlign.Start
                                )
                            }
                        } else if (it.position.getFaultState.getCriticalNonCritical ==  FaultType.NONCRITICAL) {
                            Row(
                                modifier = Modifier.background(YellowError),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {

                                Image(
                                    painter = painterResource(id = R.drawable.non_critical_white),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .height(40.dp)
                                        .width(40.dp)
                                        .padding(top = 5.dp),
                                )

                                Text(
                                    text = "${it.maskString} ${it.message}",
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(50.dp)
                                        .padding(10.dp)
                                        .background(YellowError)
                                    ,
                                    color = MaterialTheme.colors.background,
                                    textAlign = TextAlign.Start
                                )
                            }
                        }
                    }
                    MachineStatusScreen(enabled, machineState, onNavButton)
                    // With an overall critical fault, no buttons are drawn at all, leaving only
                    // the fault rows and the status panel.
                    if(faultType != FaultType.CRITICAL) {
                        // While the program is not complete, the buttons listed in the state are
                        // drawn in their order. Once programStateRes equals Program_complete, they
                        // are replaced by a single end-program button wired to endCycle.
                        if (machineState.programStateRes != R.string.Program_complete) {
                            // Each button builds its own click lambda. A nav button hands its
                            // route to onNavButton, and an action button runs its own onClick, so
                            // this screen never navigates for action buttons.
                            machineState.buttons.forEach { buttonType ->
                                val navAction: () -> Unit = {
                                    when (buttonType) {
                                        is ButtonType.NavButton -> {
                                            onNavButton(buttonType.route)

                                        }
                                        is ButtonType.ActionButton -> {
                                            buttonType.onClick()
                                        }
                                    }
                                }
                                // Every button shares the screen-wide enabled flag, so a disabled
                                // screen greys out and disables all buttons together.
                                PrimaryRoundedButton(
                                    button = PrimaryButtonState(
                                        title = buttonType.label,
                                        enabled = enabled,
                                        onClick = navAction
                                    )
                                )
                            }
                        } else {
                            PrimaryRoundedButtonEndProgram(button = endCycle)
                        }

                    }
                    // The empty 75dp row adds space below the last button inside the scroll area,
                    // so the final button can be scrolled clear of the bottom edge.
                    Row(
                        modifier = Modifier.height(75.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                    }
                }
            }
        }
    } else {
        // Runs once when the machine becomes idle without a critical fault; nothing is drawn in
        // this branch.
        LaunchedEffect(machineState.machineId) {
            // Keying the effect on machineId means recompositions for the same machine do not
            // navigate again, while a change of machine id restarts the effect and navigates once
            // more.
            onNavButton(MachineRoutes.StartCycle.resolveRoute(machineState.machineId))
        }

    }
}

@Preview
@Composable
fun TestMachineHomeScreen() {
    // The preview uses a default Authenticated state and no-op callbacks. If that default is idle
    // with no critical fault, the redirect branch is taken and the preview renders nothing.
    MachineHomeScreen(
        enabled = true,
        machineState =  MachineState.Authenticated(),
        onNavButton = {},
        endCycle = {}
    )
}
