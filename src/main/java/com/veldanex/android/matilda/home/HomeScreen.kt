/*
 * Builds the nested "home" navigation graph, whose one destination is the machine list screen, and
 * draws that screen. The list destination gets a HomeViewModel, passes lifecycle resume and stop
 * events to it, and shows a temperature unit switch above a body chosen by the view model's UI
 * state: a searching message, a Bluetooth-off message or the list of found machines. The three
 * MutableState values given to homeScreen reach FoundMachines unchanged, where a pending rename
 * for one machine id replaces that machine's name before it is drawn. Tapping a row's forward
 * arrow first tells the view model and then calls the navigation callback with the machine id.
 */
package com.veldanex.android.matilda.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.TitleString
import com.veldanex.android.matilda.composables.TitledAndLabelledSwitch
import com.veldanex.android.matilda.composables.backIsVisible
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.NameState
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Entering the "home" route opens the machine list, since it is the graph's start destination;
 * navigateToMachineSelected arrives in machineListNode as clickOnMachine.
 */
fun NavGraphBuilder.homeScreen(
    isMachineNameChaged: MutableState<Boolean>,
    machineId: MutableState<String>,
    machineNameChanged: MutableState<String>,
    navigateToMachineSelected: (MachinePk: String) -> Unit,
    bluetoothOnFlow: Flow<Boolean>
) {
    navigation(
        startDestination = HomeRoutes.MachineList.route,
        route = "home"
    ) {
        machineListNode(
            isMachineNameChaged,
            machineId,
            machineNameChanged,
            bluetoothOnFlow,
            navigateToMachineSelected
        )

    }
}

fun NavGraphBuilder.machineListNode(
    isMachineNameChaged: MutableState<Boolean>,
    machineId: MutableState<String>,
    machineNameChanged: MutableState<String>,
    bluetoothOnFlow: Flow<Boolean>,
    clickOnMachine: (String) -> Unit
) {

    composable(
        HomeRoutes.MachineList.route,
    ) {
        // Written on every composition of this destination, so the back control stays hidden
        // whenever the list is shown, whatever an earlier screen set it to.
        backIsVisible.value = false
        // The view model is scoped to this back stack entry, so the factory and the
        // bluetoothOnFlow it holds are only used when no model exists yet for the entry.
        val model: HomeViewModel =
            viewModel(factory = HomeViewModelFactory(bluetoothOnFlow))


        // Keyed on the lifecycle owner, so onResume runs each time the screen resumes and onStop
        // each time it stops or leaves composition.
        val owner = LocalLifecycleOwner.current
        DisposableEffect(
            key1 = owner,
        ) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) model.onResume()
                if (event == Lifecycle.Event.ON_STOP) model.onStop()
            }
            owner.lifecycle.addObserver(observer)
            onDispose {
                owner.lifecycle.removeObserver(observer)
                // This also runs when ON_STOP has already been handled, so onStop can be called
                // more than once with no onResume in between.
                model.onStop()
            }
        }
        PerfectUdderAppTheme {

            Column {
                // TempUnitState() is shown until the flow first emits. The switch only displays
                // the unit, since enabled is false.
                val temp = model.currentTempState.collectAsState(initial = TempUnitState()).value
                Row(modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp)) {
                    TitledAndLabelledSwitch(
                        title = stringResource(
                            R.string.temp_with_type,
                            stringResource(temp.tempTitleRes)
                        ),
                        label = temp.tempSymbolRes,
                        checked = temp.tempUnitOn,
                        enabled = false,
                        onCheckedChange = model::tempChanged
                    )
                }

                // collectAsState without an initial value needs a StateFlow, so its current value
                // is shown on the first frame.
                val uiState by model.uiState.collectAsState()
                when (uiState) {
                    HomeViewModel.HomeUiState.Searching -> SearchingScreen()
                    is HomeViewModel.HomeUiState.NoBluetooth -> NoBluetoothScreen()
                    is HomeViewModel.HomeUiState.FoundMachines -> {
                        // The explicit cast is needed because uiState is a delegated property,
                        // which Kotlin can't smart-cast after the is check.
                        FoundMachines(
                            isMachineNameChaged,
                            machineId,
                            machineNameChanged,
                            { machinePk ->
                                model.onItemClicked(machinePk)
                                // The view model is told about the click before navigation leaves
                                // this screen.
                                clickOnMachine(machinePk)
                            },
                            (uiState as HomeViewModel.HomeUiState.FoundMachines).machines
                        )
                    }
                }

            }
        }

    }
}

@Composable
fun SearchingScreen() {
    Column(modifier = Modifier.padding(50.dp)){
        // Same global flag the destination sets. Writing it here keeps the back control hidden for
        // as long as this state is shown.
        backIsVisible.value = false
        Text("Searching for machines...")
    }
}

@Composable
fun NoBluetoothScreen() {
    Column(modifier = Modifier.padding(50.dp)){
        backIsVisible.value = false
        Text("Bluetooth Disabled, Please turn on Bluetooth in order to connect to your machines")
    }

}

@Composable
internal fun FoundMachines(
    isMachineNameChaged: MutableState<Boolean>,
    machineId: MutableState<String>,
    machineNameChanged: MutableState<String>,
    onClick: (String) -> Unit,
    machineList: List<AvailableMachine>
) {
    // Read here because the drawBehind lambda can't read composition locals. The value comes from
    // the caller's theme, not from the PerfectUdderAppTheme below.
    val color = MaterialTheme.colors.primary

    PerfectUdderAppTheme {
        Column {


            // The row's state is keyed by its machine as well as its position, so when machines are
            // added, removed or reordered, no tap count or id flag moves to a different machine.
            machineList.forEach() { machine ->
                if (machine.machineId.value == machineId.value && isMachineNameChaged.value) {
                    // The rename is applied on every composition while the flag stays true. For
                    // example, id "A1" with the flag set and new name "Barn 2" shows "Barn 2" for
                    // A1 whatever name the list gave it.
                    machine.name = NameState.MachineNameFound(machineNameChanged.value)
                }

                // Tapping a row more than twice shows the machine id instead of its name for five seconds
                val showId = rememberSaveable(machine.machineId.value) { mutableStateOf(false) }
                val count = rememberSaveable(machine.machineId.value) { mutableIntStateOf(0) }
                // A Job can't be saved into instance state, so it is kept with plain remember and
                // is lost when the activity is recreated, while count and showId are restored.
                val resetJob = remember(machine.machineId.value) { mutableStateOf<Job?>(null) }

                Row(

                    modifier = Modifier
                        .clickable {
                            // The third tap within the reset window is the first to pass this
                            // check, since the count starts at zero and the reset sets it back to
                            // zero.
                            count.intValue++
                            if (count.intValue > 2) showId.value = true

                            // Each tap replaces the pending reset, so the reset runs five seconds
                            // after the last tap and the id display lasts its full five seconds.
                            resetJob.value?.cancel()
                            // GlobalScope ties the job to no composition, so leaving the screen
                            // doesn't cancel it. Taps at 0 s, 1 s and 2 s give counts 1, 2 and 3:
                            // the id shows from the third tap and the reset runs at 7 s.
                            resetJob.value = GlobalScope.launch {
                                delay(5000)
                                showId.value = false
                                count.intValue = 0
                            }
                        }
                        .fillMaxWidth()
                        .drawBehind {
                            // drawBehind comes before padding in the chain, so the line spans the
                            // full row width, not just the padded content.
                            val strokeWidth = 2.dp.toPx()
                            // Centres the stroke half a stroke above the bottom edge, keeping it
                            // inside the bounds. With a height of 100 px and a 4 px stroke, y is
                            // 98 and the line covers 96 to 100.
                            val y = size.height - strokeWidth / 2
                            drawLine(
                                color,
                                Offset(0f, y),
                                Offset(size.width, y),
                                strokeWidth
                            )
                        }
                        .padding(start = 20.dp, top = 20.dp, end = 10.dp, bottom = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // The weights split the row width 2 : 2 : 1.5 : 0.5 among name, temperature,
                    // icon and arrow. When temperature or icon is null, its share goes to the
                    // others: with neither, the name gets 2 of 2.5 parts.
                    Text(
                        text = if (showId.value) machine.machineId.value else TitleString(machine.name),
                        modifier = Modifier.weight(2.0f, true),
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.h5
                    )

                    machine.temperature?.let {
                        Text(
                            text = it,
                            modifier = Modifier.weight(2.0f, true),
                            textAlign = TextAlign.Start,
                            style = MaterialTheme.typography.h5
                        )
                    }
                    machine.programIcon?.let {

                        Image(
                            painter = painterResource(id = it),
                            contentDescription = stringResource(id = R.string.state),
                            modifier = Modifier
                                .weight(1.5f)
                                .height(40.dp)
                        )
                    }

                    Image(
                        painter = painterResource(id = R.drawable.ic_forward),
                        contentDescription = stringResource(id = R.string.next),
                        modifier = Modifier
                            .weight(.5f)
                            .clickable {
                                // Only the arrow calls onClick, so only it navigates. A tap
                                // elsewhere on the row just counts toward showing the id.
                                onClick(machine.machineId.value)
                            }
                    )
                }
            }
        }

    }
}


@Composable
private fun TestFoundMachines() {
    PerfectUdderAppTheme {
    }
}
