/*
 * Renders the status view of an authenticated machine: firmware details at the top, then either a
 * critical-fault image or the cycle image with status and remaining time, and always the
 * temperature. The fault state is reduced to a critical/non-critical class first, and that class
 * picks the middle section. The enabled flag becomes a content alpha, which every text style reads
 * back through adjustOnEnabled. Repeated taps on the cycle image hand a telemetry route to the
 * caller's onclick. Label/value lines share the private InfoRow layout.
 */
package com.veldanex.android.matilda.composables

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.rememberNavController
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.machine.MachineRoutes
import com.veldanex.android.matilda.machine.MachineState
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FaultState
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FaultType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.getCriticalNonCritical
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.getFaultState
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.getStateFromMask
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme
import com.veldanex.android.matilda.theme.adjustOnEnabled
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Draws the whole screen from one machineState snapshot; it does not navigate by itself, and the
 * only outward call is onclick with a resolved telemetry route.
 */
@Composable
fun MachineStatusScreen(
    enabled: Boolean,
    machineState: MachineState.Authenticated,
    onclick: (String) -> Unit
) {
    val navController = rememberNavController()
    // With indication = null below, this source gives the image taps no ripple or other visual
    // feedback.
    val interactionSource = remember { MutableInteractionSource() }
    // Kept across recompositions by remember, but reset to 0 if the screen leaves the composition.
    var countImageTap by remember { mutableIntStateOf(0) }
    // A non-Adda machine reporting DT_FAULT_E3_UNDER_CURRENT_MASK is forced to NONCRITICAL
    // whatever getCriticalNonCritical would give. Every other state is classified normally. A null
    // faultState yields null, which renders like a non-critical fault.
    val faultType: FaultType? = if (!machineState.isAdda &&
        machineState.faultState?.let { it.getStateFromMask().getFaultState } == FaultState.DT_FAULT_E3_UNDER_CURRENT_MASK
    )
        FaultType.NONCRITICAL
    else
        machineState.faultState?.let { it.getStateFromMask().getFaultState }?.getCriticalNonCritical

    PerfectUdderAppTheme {
        // Enabled uses ContentAlpha.high, disabled uses ContentAlpha.disabled. Providing it below
        // lets every Text style pick it up through LocalContentAlpha.current.
        val mediumAlpha = if (enabled) ContentAlpha.high else ContentAlpha.disabled
        CompositionLocalProvider(LocalContentAlpha provides mediumAlpha) {
            Column(
                modifier = Modifier.background(MaterialTheme.colors.background),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The firmware version and serial lines each appear only when their value is
                    // non-null, so either can be missing independently.
                    machineState.fwVersion?.let {
                        Text(
                            text = stringResource(
                                R.string.firmware_version,
                                machineState.fwVersion
                            ),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.body1.adjustOnEnabled(LocalContentAlpha.current),
                        )
                    }
                    machineState.fwSerial?.let {
                        Text(
                            text = stringResource(
                                R.string.firmware_serial,
                                machineState.fwSerial
                            ),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.body1.adjustOnEnabled(LocalContentAlpha.current)
                        )
                    }
                }
                // A critical fault replaces the cycle image, status and time rows with a fixed
                // error image. The temperature row below is still shown.
                if (faultType == FaultType.CRITICAL) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_critical_error),
                        contentDescription = "",
                        modifier = Modifier
                            .height(250.dp)
                            .width(250.dp)
                    )
                } else {
                    // With no image resource there is also no tap target, so telemetry cannot be
                    // opened from this screen.
                    machineState.imgResource?.let {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Taps one and two only raise the counter to 2. From the third tap on,
                            // the counter stays at 2 and every tap calls onclick with the
                            // telemetry route for this machineId.
                            Image(
                                painter = painterResource(id = it),
                                contentDescription = stringResource(id = R.string.cycle_icon),
                                modifier = Modifier
                                    .height(250.dp)
                                    .width(250.dp)
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = null
                                    ) {
                                        // Telemetry opens on the third tap
                                        if (countImageTap < 2) countImageTap++
                                        else {
                                            onclick(
                                                MachineRoutes.Telemetry.resolveRoute(machineState.machineId)
                                            )
                                        }
                                    }
                            )
                        }
                    }
                    machineState.programStateRes?.let {
                        InfoRow(
                            label = R.string.status,
                            value = stringResource(id = it)
                        )
                    }
                    // The time row appears only for a non-null value above zero. The value is
                    // rounded to the nearest whole number: 32.4 shows "32", 32.5 shows "33". A
                    // value of 0.0 or below hides the row.
                    machineState.timeRemaining.let {
                        if (it != null) {
                            if (it > 0.0) {
                                InfoRow(
                                    label = R.string.time,
                                    value = it.roundToInt().toString()
                                )
                            }
                        }
                    }
                }
                // Always drawn, in both the critical and non-critical branches, with extra bottom
                // padding ending the column.
                InfoRow(
                    modifier = Modifier.padding(bottom = 16.dp),
                    label = R.string.temp,
                    value = machineState.temperature
                )
            }
        }
    }
}

/**
 * Centres a label from a string resource next to its value. The label uses h6 and the value the
 * larger h5, both adjusted by the current content alpha.
 */
@Composable
private fun InfoRow(
    modifier: Modifier = Modifier,
    @StringRes label: Int,
    value: String
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = stringResource(id = label),
            modifier = Modifier.padding(horizontal = 5.dp),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.h6.adjustOnEnabled(LocalContentAlpha.current)
        )
        Text(
            text = value.uppercase(Locale.ROOT),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.h5.adjustOnEnabled(LocalContentAlpha.current)
        )
    }
}

/**
 * Shows the enabled, non-critical layout with an idle image, a cooling status and 32.4 remaining,
 * which displays as 32; the click handler does nothing.
 */
@Composable
@Preview(device = Devices.PIXEL_4)
fun PreviewMachineStatusScreen() {
    MachineStatusScreen(
        true, MachineState.Authenticated(
            imgResource = R.drawable.idle,
            programStateRes = R.string.cool_state_cooling,
            temperature = "23.5 C",
            timeRemaining = 32.4,
            fwVersion = "1.2.3",
            programModeRes = R.string.cool
        ), {}
    )
}
