/*
 * Shows the screen where the user picks a machine cycle and starts it. StartCycleScreen applies
 * the theme and dims all content when the machine is not connected, then hands everything to
 * StartCycleScreenContent. That function reads the machine name from an optional flow, lists each
 * cycle group through GroupOfCycles, and enables the start button only when starting is allowed.
 * The selection and the starting flag are owned by the caller, and taps go back out through
 * callbacks. The extension members turn each group and cycle type into its string and icon
 * resources.
 */
package com.veldanex.android.matilda.machine.machineScreens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ConnectingScreen
import com.veldanex.android.matilda.composables.PrimaryButtonState
import com.veldanex.android.matilda.composables.PrimaryIconButton
import com.veldanex.android.matilda.composables.PrimaryRoundedButton
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.usecase.CycleGroup
import com.veldanex.android.matilda.repository.usecase.CycleType
import com.veldanex.android.matilda.repository.usecase.MachineNameAlertPhase
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme
import com.veldanex.android.matilda.theme.adjustOnEnabled
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import java.util.Locale

/**
 * Stateless entry point whose parameter order differs from StartCycleScreenContent's, so the
 * positional call below must be kept in step when either signature changes.
 */
@Composable
fun StartCycleScreen(
    fwSerial: String?,
    isConnected: Boolean,
    cycleIsStarting: Boolean,
    fwVersion: String?,
    cyclesAvailable: Map<CycleGroup, List<CycleType>>,
    cycleSelected: CycleType?,
    newCycleTypeSelected: (CycleType) -> Unit,
    startCycleClicked: () -> Unit,
    machineBaseInfo: Flow<MachineNameAlertPhase>?
) {
    PerfectUdderAppTheme {
        // This content alpha cascades to all content composable on this screen. No need to set the alphas
        // explicitly per composable in the screen.
        CompositionLocalProvider(LocalContentAlpha provides if (isConnected) ContentAlpha.high else ContentAlpha.disabled) {
            StartCycleScreenContent(
                machineBaseInfo,
                cycleIsStarting,
                isConnected,
                fwSerial,
                fwVersion,
                cyclesAvailable,
                cycleSelected,
                newCycleTypeSelected,
                startCycleClicked
            )
        }
    }
}

/**
 * The machine's name and firmware, the cycles it offers by group, and the start button, enabled
 * once a cycle is chosen; while the chosen cycle starts, the connecting screen covers the page.
 */
@Composable
fun StartCycleScreenContent(
    machineBaseInfo: Flow<MachineNameAlertPhase>?,
    cycleIsStarting: Boolean,
    isConnected: Boolean,
    fwSerial: String?,
    fwVersion: String?,
    cyclesAvailable: Map<CycleGroup, List<CycleType>>,
    cycleSelected: CycleType?,
    newCycleTypeSelected: (CycleType) -> Unit,
    startCycleClicked: () -> Unit,
) {
    // collectAsState(null) yields null until the flow first emits, so the name line is missing on
    // the first frames; a null flow means nothing is collected and no name is ever shown.
    val machineName = machineBaseInfo?.collectAsState(null)?.value?.machineName
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        machineName?.let { Text(it, style = MaterialTheme.typography.h5) }
        fwVersion?.let { Text(stringResource(R.string.firmware_version, it), style = MaterialTheme.typography.body2) }
        fwSerial?.let { Text(stringResource(R.string.firmware_serial, it), style = MaterialTheme.typography.body2) }
        // Groups appear in the map's iteration order; mapOf keeps insertion order, so in the first
        // preview Pasteurize is drawn above Warm, and a group with an empty list still shows its
        // header.
        cyclesAvailable.forEach { (group, cycles) -> GroupOfCycles(group, cycles, cycleSelected, newCycleTypeSelected) }
        // Enabled needs all three conditions: connected true, a cycle selected and starting false
        // gives an enabled button. Once cycleIsStarting turns true it is disabled again, so a
        // second tap cannot fire while a start is under way.
        PrimaryRoundedButton(
            button = PrimaryButtonState(R.string.start, isConnected && cycleSelected != null && !cycleIsStarting, onClick = startCycleClicked)
        )
    }
    // ConnectingScreen is emitted after the Column, so it comes later in the draw order of
    // whatever layout hosts this screen.
    if (cycleIsStarting) {
        ConnectingScreen()
    }
}

/**
 * Draws one group as an uppercase header over a single row of icon buttons, one per cycle, and
 * reports taps with the tapped cycle.
 */
@Composable
fun GroupOfCycles(type: CycleGroup, cycles: List<CycleType>, selected: CycleType?, onClick: (CycleType) -> Unit) {
    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // Locale.ROOT keeps the uppercase result the same whatever the device locale, and the
        // header style takes the alpha provided in StartCycleScreen, so it follows the connected
        // state.
        Text(
            stringResource(type.stringResource).uppercase(Locale.ROOT),
            style = MaterialTheme.typography.h5.adjustOnEnabled(LocalContentAlpha.current),
        )

        Row(
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            cycles.forEach { cycle ->
                Column(
                    modifier = Modifier.padding(15.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // A cycle counts as selected only when it equals the selected value, which
                    // picks its icon variant; Warm and Cool have no string resource, so their
                    // buttons get no text.
                    PrimaryIconButton(
                        onClick = { onClick(cycle) },
                        iconResourceId = painterResource(id = cycle.imgResource(cycle == selected)),
                        text = cycle.stringResource?.let { stringResource(it) }
                    )
                }
            }
        }
    }
}

/**
 * The when has no else branch, so adding a CycleGroup value stops compilation until it is given a
 * string here.
 */
val CycleGroup.stringResource: Int
    get() = when(this) {
        CycleGroup.Cool -> R.string.cool
        CycleGroup.Warm -> R.string.warm
        CycleGroup.Pasteurize -> R.string.pasteurize
    }

/**
 * Each type maps to a selected/unselected drawable pair, for example WarmCool with selected true
 * gives ic_warm_from_cool_selected and with false gives ic_warm_from_cool_unselected.
 */
fun CycleType.imgResource(selected: Boolean): Int {
    return when(this) {
        CycleType.Warm -> if (selected) R.drawable.ic_warm_selected else R.drawable.ic_warm_unselected
        CycleType.WarmFrozen -> if (selected) R.drawable.ic_warm_from_frozen_selected else R.drawable.ic_warm_from_frozen_unselected
        CycleType.WarmCool -> if (selected) R.drawable.ic_warm_from_cool_selected else R.drawable.ic_warm_from_cool_unselected
        CycleType.PasteurizeFeedNow -> if (selected) R.drawable.ic_feed_now_selected else R.drawable.ic_feed_now_unselected
        CycleType.PasteurizeStore -> if (selected) R.drawable.ic_for_storage_selected else R.drawable.ic_for_storage_unselected
        CycleType.PasteurizeFeedLater -> if (selected) R.drawable.ic_feed_later_selected else R.drawable.ic_feed_later_unselected
        CycleType.Cool -> if (selected) R.drawable.ic_cool_selected else R.drawable.ic_cool_unselected
    }
}

/**
 * Null means the cycle's button is drawn with an icon only, which applies to Warm and Cool.
 */
val CycleType.stringResource: Int?
    get() = when(this) {
        CycleType.Warm -> null
        CycleType.WarmFrozen -> R.string.warm_from_frozen
        CycleType.WarmCool -> R.string.warm_from_cold
        CycleType.PasteurizeFeedNow -> R.string.feed_now
        CycleType.PasteurizeStore -> R.string.store
        CycleType.PasteurizeFeedLater -> R.string.feed_later
        CycleType.Cool -> null
    }

/**
 * Connected, not starting and WarmFrozen selected, so the start button is enabled; the null flow
 * hides the name line, while the empty serial string still produces a serial line.
 */
@Preview(showBackground = true)
@Composable
fun MatildaStartCycleScreen() {
    StartCycleScreen(
        "",
        true,
        false,
        "3.12",
        mapOf(
            CycleGroup.Pasteurize to listOf(CycleType.PasteurizeFeedNow, CycleType.PasteurizeStore),
            CycleGroup.Warm to listOf(CycleType.WarmFrozen, CycleType.WarmCool),
        ),
        CycleType.WarmFrozen,
        {},
        {},
        null
    )
}

/**
 * Nothing is selected, so the start button stays disabled, and the null firmware version hides
 * that line. The flow emits a name, so the header shows it. Cool and WarmCool are listed under
 * Pasteurize, showing that any cycle type renders in whatever group it is given.
 */
@Preview(showBackground = true)
@Composable
fun AddaStartCycleScreen() {
    StartCycleScreen(
        "",
        true,
        false,
        null,
        mapOf(
            CycleGroup.Pasteurize to listOf(CycleType.PasteurizeFeedNow, CycleType.PasteurizeStore, CycleType.PasteurizeFeedLater, CycleType.Cool, CycleType.WarmCool),
            CycleGroup.Warm to listOf(CycleType.Warm),
            CycleGroup.Cool to listOf(CycleType.Cool),
        ),
        null,
        {},
        {},
        flowOf(MachineNameAlertPhase("skf", Type.Ada10G, false, false))
    )
}
