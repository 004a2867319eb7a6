/*
 * Builds the nested "setting" navigation graph for one machine's settings, together with its
 * destinations and the NavHostController helpers that move between them. Each destination reads
 * "machine-id" and any other route arguments from its back-stack entry, gets a view model built by
 * a factory from those values, and draws from that view model's state flows. The home destination
 * shows nothing, a password page or the settings home depending on the machine's authentication
 * state, and it finishes the activity once a reset completes. The category list leads to per-type
 * adjust pages, and a long press on its logo opens a password page whose submit callback pops back
 * to the list. Routes come from SettingRoutes, and resolveRoute fills in their arguments.
 */
package com.veldanex.android.matilda.machine.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.CategoryButton
import com.veldanex.android.matilda.composables.ConnectingScreen
import com.veldanex.android.matilda.composables.EditMachineName
import com.veldanex.android.matilda.composables.OutlinedRoundedButton
import com.veldanex.android.matilda.composables.PerfectUdderAlertDialog
import com.veldanex.android.matilda.home.EnterPasswordPage
import com.veldanex.android.matilda.machine.MachineHomeViewModel
import com.veldanex.android.matilda.machine.MachineState
import com.veldanex.android.matilda.machine.MachineViewModelFactory
import com.veldanex.android.matilda.machine.NullMachineIdException
import com.veldanex.android.matilda.machine.settings.viewmodel.AdjustSettingViewModelFactory
import com.veldanex.android.matilda.machine.settings.viewmodel.AdjustSettingsViewModel
import com.veldanex.android.matilda.machine.settings.viewmodel.CategoryViewState
import com.veldanex.android.matilda.machine.settings.viewmodel.EnterHiddenCodeViewModel
import com.veldanex.android.matilda.machine.settings.viewmodel.EnterPasswordViewModelFactory
import com.veldanex.android.matilda.machine.settings.viewmodel.MachineTabViewModel
import com.veldanex.android.matilda.machine.settings.viewmodel.MachineTabViewModelFactory
import com.veldanex.android.matilda.machine.settings.viewmodel.MachineTabViewState
import com.veldanex.android.matilda.machine.settings.viewmodel.SelectedType
import com.veldanex.android.matilda.machine.settings.viewmodel.TemperatureAndTimesViewModel
import com.veldanex.android.matilda.machine.settings.viewmodel.TemperatureAndTimesViewModelFactory
import com.veldanex.android.matilda.machine.settings.viewmodel.ViewState
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.theme.OffWhite
import com.veldanex.android.matilda.theme.getPerfectUdderTextFieldColors
import kotlinx.coroutines.launch

/**
 * Registers the graph under the route "setting" and wires its callbacks. The home screen's back
 * callback ignores the string it is given and finishes the activity, and the password node's
 * onSubmit pops back to the category list.
 */
fun NavGraphBuilder.settingsScreen(navController: NavHostController, finishActivity: () -> Unit) {
    navigation(startDestination = SettingRoutes.SettingsHomeScreen.route, route = "setting") {
        machineSettingsHomeScreen(
            navigateToPage = { navController.navigateToPage(it) },
            back = { finishActivity() }
        )
        // Tapping a category opens the adjust page for that machine and type. A long press on the
        // logo opens the password page for the machine.
        tempsAndTimeNode(
            navigateToAdjustPage = { machineId, selectedType -> navController.navigateToAdjustTempTimePage(machineId, selectedType) },
            onLongClick = { navController.navigateToEnterPassword(it) }
        )
        adjustTempTimeNode(navController)
        // onSubmit is handed to submitCode, which decides when to call it. Calling it pops the
        // password page, so the category list shows again.
        enterPasswordNode(onSubmit = { navController.navigateToLongClickSetting() })
        editMachineName(navController)
    }
}

/**
 * Shows a blank screen while the machine is authenticating, a password prompt when it needs
 * authentication, and the settings home once it is authenticated. A pending confirm message is
 * shown as a dialog above whichever of these is on screen.
 */
fun NavGraphBuilder.machineSettingsHomeScreen(
    navigateToPage: (String) -> Unit,
    back: (String) -> Unit
) {
    composable(
        SettingRoutes.SettingsHomeScreen.route,
        arguments = listOf(navArgument("machine-id") { type = NavType.StringType })
    ) {
        // A missing "machine-id" argument throws NullMachineIdException during composition. Every
        // destination in this graph follows the same rule.
        val machineId = it.arguments?.getString("machine-id") ?: throw NullMachineIdException()
        // viewModel() stores the instance in this destination's back-stack entry, so the factory
        // runs only when the entry has no view model yet. The edit-name destination has its own
        // entry and therefore its own MachineTabViewModel.
        val machineTabViewModel = viewModel<MachineTabViewModel>(factory = MachineTabViewModelFactory(machineId))
        val machineViewModel = viewModel<MachineHomeViewModel>(factory = MachineViewModelFactory(machineId, true))
        // Until the flow emits, the state is Authenticating, so the first frames are blank.
        val machineState by machineViewModel.machineStateFlow.collectAsState(initial = MachineState.Authenticating)
        val machineTabState = machineTabViewModel.machineTabViewState.collectAsState(initial = MachineTabViewState(machineId = machineId, machineName = "123")).value
        // The name comes from the machine list repository rather than from the tab view state. A
        // null name becomes an empty string, which is then put into the password prompt.
        val machineName = MachineRepository.machineListRepository.getMachine(MachineID(machineId)).name.collectAsState().value ?: ""
        val didReset by machineTabViewModel.resetDone.collectAsState()
        // Runs once when resetDone turns true, not on every recomposition. It runs before the state
        // branches below, so it fires whatever the authentication state is.
        if (didReset) {
            LaunchedEffect(Unit) { back("") }
        }
        when (machineState) {
            MachineState.Authenticating -> {
            }
            is MachineState.NeedsAuthentication -> {
                // machineState is a delegated property, so Kotlin cannot smart-cast it, and the
                // explicit cast is needed to read userIsDefined.
                val needsAuth = machineState as MachineState.NeedsAuthentication
                // The "<...>" placeholder in the message is replaced by the machine name
                val message = if (needsAuth.userIsDefined) {
                    val msg = stringResource(id = R.string.please_enter_the_password)
                    // The resource must contain a '<' followed later by a '>'. For a message "Hi
                    // <x>!" and the name "M7", the substring runs from '<' to '>' inclusive,
                    // giving "<x>", and the result is "Hi M7!". replace changes every occurrence
                    // of that placeholder.
                    msg.replace(msg.substring(msg.indexOf("<"), msg.indexOf(">") + 1), machineName)
                } else {
                    val msg = stringResource(id = R.string.create_password)
                    msg.replace(msg.substring(msg.indexOf("<"), msg.indexOf(">") + 1), machineName)
                }
                // userIsDefined is passed along with the entered text, so the view model knows
                // which of the two prompts was shown.
                EnterPasswordPage(
                    title = message,
                    enabled = true,
                    onSubmit = {
                        machineViewModel.tryNewAuthentication(it, needsAuth.userIsDefined)
                    }
                )
            }
            is MachineState.Authenticated -> {
                // Each callback is a method reference on machineTabViewModel, except
                // navigateToPage, which is passed straight through from the graph.
                MachineSettingsHomeScreen(
                    viewState = machineTabState,
                    alertToggled = machineTabViewModel::alertOnToggled,
                    threePhaseToggled = machineTabViewModel::threePhaseToggled,
                    navigateToPage = navigateToPage,
                    resetClicked = machineTabViewModel::resetClicked,
                    resetUsername = machineTabViewModel::resetUsernameClicked,
                    tapCountExceeded = machineTabViewModel::tapCountExceeded,
                    machineId = machineId
                )
            }
            is MachineState.InDfuMode -> {
            }
            else -> {}
        }

        // The dialog is shown whenever a confirm message is pending, over whichever state branch
        // is on screen. Dismissing clears the pending reset, which hides it again.
        if (machineTabState.confirmMessage != null) {
            // confirmMessage holds a string resource id. The positive button calls
            // confirmResetClicked and the negative button calls dismissResetClicked.
            PerfectUdderAlertDialog(
                title = stringResource(id = R.string.are_you_sure),
                text = stringResource(id = machineTabState.confirmMessage),
                positiveButtonTextId = R.string.Confirm,
                onPositiveClick = { machineTabViewModel.confirmResetClicked() },
                negativeButton = stringResource(id = R.string.cancel),
                onNegativeClick = { machineTabViewModel.dismissResetClicked() }
            )
        }

    }
}

/**
 * Renders the authenticated home with a fixed view state and no-op callbacks, so the preview needs
 * no view model and no machine.
 */
@Composable
@Preview
fun TestMachineSettingsScreen() {
    MachineSettingsHomeScreen(
        viewState = MachineTabViewState(
            machineId = "machine-id",
            machineName = "123456",
            logo = R.drawable.ic_matilda
        ),
        alertToggled = {},
        threePhaseToggled = {},
        navigateToPage = {},
        resetClicked = {},
        resetUsername = {},
        tapCountExceeded = {},
        machineId = "machine-id"
    )
}

/**
 * The most characters a machine name may have; the name editor cuts longer input to it.
 */
const val MACHINE_NAME_LENGTH = 8

/**
 * Lists one CategoryButton per category in the view state, with the logo below them. The logo
 * responds to a long press only.
 */
fun NavGraphBuilder.tempsAndTimeNode(
    navigateToAdjustPage: (String, SelectedType) -> Unit,
    onLongClick: (String) -> Unit
) {
    composable(SettingRoutes.CategoryScreen.route, arguments = listOf(navArgument("machine-id") { type = NavType.StringType })) {
        val machineId = it.arguments?.getString("machine-id") ?: throw NullMachineIdException()
        val viewModel: TemperatureAndTimesViewModel = viewModel(factory = TemperatureAndTimesViewModelFactory(machineId))
        val scroll = rememberScrollState()
        val viewState by viewModel.viewState.collectAsState(initial = ViewState())

        Column(
            modifier = Modifier
                .fillMaxHeight()
                .background(OffWhite)
                .padding(start = 25.dp, top = 5.dp, end = 25.dp, bottom = 25.dp)
                .verticalScroll(scroll),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            for (category in viewState.categories) {
                // Keyed on the callback, the id and the category, so each button keeps the same
                // onClick instance between recompositions. The lambda is rebuilt only when one of
                // these keys changes.
                val onClick = remember(navigateToAdjustPage, machineId, category) {
                    {
                        navigateToAdjustPage(
                            machineId,
                            category.type
                        )
                    }
                }
                CategoryButton(
                    title = stringResource(id = category.titleRes),
                    onClick = onClick
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            // The 75dp top padding sets the gap above the logo row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 75.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Center
            ) {
                // detectTapGestures is given only onLongPress, so ordinary taps on the logo do
                // nothing. A long press calls onLongClick with this machine's id.
                val onLongPress: suspend PointerInputScope.() -> Unit = remember(onLongClick, machineId) {
                    { detectTapGestures(onLongPress = { onLongClick(machineId) }) }
                }
                Icon(
                    painter = painterResource(id = viewState.logo),
                    contentDescription = stringResource(R.string.logo),
                    modifier = Modifier
                        .height(80.dp)
                        .pointerInput(Unit, onLongPress)
                )
            }
        }
    }
}

/**
 * The route carries the machine id and, optionally, the current name. The name seeds the editor,
 * and each edit is passed to machineNameChanged.
 */
fun NavGraphBuilder.editMachineName(navController: NavHostController) {
    composable(
        SettingRoutes.EditScreen.route,
        arguments = listOf(
            navArgument("machine-id") { type = NavType.StringType },
            navArgument("machineName") { type = NavType.StringType }
        )
    ) {
        val machineId = it.arguments?.getString("machine-id") ?: throw NullMachineIdException()
        // getString returns null when the route has no name. In that case setCurrentMachineName is
        // not called and the editor starts from whatever the view model already holds.
        val machineName = it.arguments?.getString("machineName")

        val machineTabViewModel: MachineTabViewModel = viewModel(factory = MachineTabViewModelFactory(machineId))
        // Keyed on machineName, so the effect runs after the first composition and again only if
        // the argument changes.
        LaunchedEffect(key1 = machineName, block = {
            if (machineName != null) {
                // currentMachineName is set to the name from the route so that EditMachineName
                // gets it as its starting text.
                machineTabViewModel.setCurrentMachineName(machineName)
            }
        })

        // navController is handed to the editor so that it can navigate away by itself.
        EditMachineName(machineTabViewModel::machineNameChanged, machineTabViewModel.currentMachineName, navController)
    }
}

/**
 * Declares the route arguments and draws adjustTempsTimesContent, which reads those arguments back
 * from the back-stack entry itself rather than having them passed in.
 */
fun NavGraphBuilder.adjustTempTimeNode(navController: NavHostController) {
    composable(
        SettingRoutes.AdjustTempsTimesScreen.route,
        arguments = listOf(
            navArgument("machine-id") { type = NavType.StringType },
            navArgument("type") { type = NavType.StringType }
        )
    ) {
        adjustTempsTimesContent()
    }
}

/**
 * A hidden-code entry page. The field and the submit button stay disabled until the view model
 * reports that the machine is connected, and submit passes the typed text and onSubmit to
 * submitCode.
 */
fun NavGraphBuilder.enterPasswordNode(onSubmit: () -> Unit) {
    composable(
        SettingRoutes.EnterPassword.route,
        arguments = listOf(navArgument("machine-id") { type = NavType.StringType })
    ) {
        val machineId = it.arguments?.getString("machine-id") ?: throw NullMachineIdException()
        val enterHiddenCodeViewModel = viewModel<EnterHiddenCodeViewModel>(factory = EnterPasswordViewModelFactory(machineId))
        // Held with remember, so the typed text survives recomposition but is lost when this
        // destination leaves composition.
        val password = remember { mutableStateOf("") }
        val isMachineConnected = enterHiddenCodeViewModel.isMachineConnected.collectAsState(initial = false).value

        Column(
            modifier = Modifier
                .fillMaxHeight()
                .background(OffWhite)
                .padding(start = 25.dp, top = 5.dp, end = 25.dp, bottom = 25.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Bottom
            ) {
                Text(
                    text = "Enter Password",
                    style = MaterialTheme.typography.caption
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                TextField(
                    value = password.value,
                    onValueChange = remember(password) { { password.value = it } },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = isMachineConnected,
                    textStyle = MaterialTheme.typography.h4.copy(fontWeight = FontWeight.Normal),
                    colors = getPerfectUdderTextFieldColors()
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                OutlinedRoundedButton(
                    onClick = { enterHiddenCodeViewModel.submitCode(password.value, onSubmit) },
                    enabled = isMachineConnected,
                    title = "Submit",
                )
            }
        }
    }
}

/**
 * Navigates to the route string exactly as given, with no argument filling.
 */
fun NavHostController.navigateToPage(route: String) = navigate(route)

/**
 * adjustTempsTimesContent parses the "type" argument with toInt, so the value that resolveRoute
 * writes for the type must be an integer string.
 */
fun NavHostController.navigateToAdjustTempTimePage(machineId: String, type: SelectedType) =
    navigate(SettingRoutes.AdjustTempsTimesScreen.resolveRoute(machineId, type))

fun NavHostController.navigateToEnterPassword(machineId: String) =
    navigate(SettingRoutes.EnterPassword.resolveRoute(machineId))

/** Back to the category list, which reads the hidden features the code turned on. */
fun NavHostController.navigateToLongClickSetting() = popBackStack()

/**
 * The category editor of the route's machine and type: the type's view model, shown as a slider
 * page, with the saving state and its message.
 */
@Composable
fun adjustTempsTimesContent() {
    // The cast holds only when this runs inside a navigation composable() destination, which
    // provides its NavBackStackEntry as the view model store owner. Anywhere else it throws
    // ClassCastException.
    val entry = LocalViewModelStoreOwner.current as NavBackStackEntry
    val machineId = entry.arguments?.getString("machine-id") ?: throw NullMachineIdException()
    // The "type" argument is stored as a string and parsed here. A non-numeric value throws
    // NumberFormatException, and a missing one throws NullMachineIdException.
    val typeOrdinal = entry.arguments?.getString("type")?.toInt() ?: throw NullMachineIdException()
    val viewModel = viewModel<AdjustSettingsViewModel>(factory = AdjustSettingViewModelFactory(machineId, typeOrdinal))
    // The local copy starts disconnected, so the page is disabled until the view model's first
    // state arrives. After that, the collector below replaces it on every emission.
    var state by remember { mutableStateOf(CategoryViewState(connected = false)) }
    val snackbar = remember { SnackbarHostState() }
    val context = LocalContext.current
    // Keyed on the view model instance, so collection starts once and lasts until this content
    // leaves composition.
    LaunchedEffect(viewModel) {
        // A failed save's message comes in one state only, so it is shown as a snackbar that
        // outlasts it.
        viewModel.viewState.collect { next ->
            state = next
            // showSnackbar suspends until the snackbar is dismissed, so it runs in a child
            // coroutine. Calling it inline would hold back later states. Each emitted state that
            // carries a message queues one more snackbar, even when it repeats the previous
            // message.
            next.snackBarMessage?.let { launch { snackbar.showSnackbar(context.getString(it)) } }
        }
    }
    Column {
        SnackbarHost(snackbar)
        // ampm is read directly from the view model, not from the collected state. The
        // revert-click and setting-changed flags are new remembered states that reset whenever
        // this content leaves composition.
        SliderPage(
            enabled = state.connected,
            warningTitle = state.titleRes,
            description = state.descriptionRes,
            sliderCards = state.cards,
            logo = state.logo,
            buttons = state.buttons,
            isDatePicker = state.isDayPicker,
            ampm = viewModel.ampm,
            isSaving = state.saving,
            machineSetting = state.machineSettings,
            feedLaterSetting = state.feedLaterSettings,
            isRevertClick = remember { mutableStateOf(false) },
            isMachineSettingChanged = remember { mutableStateOf(false) },
        )
    }
    // While a save is in progress, ConnectingScreen is emitted after the page with the saving
    // title.
    if (state.saving) {
        ConnectingScreen(title = stringResource(R.string.saving))
    }
}
