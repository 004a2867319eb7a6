/*
 * Builds the machine section of the app in Jetpack Compose: a root composable that applies the
 * theme and hands off to a scaffold, plus NavGraphBuilder extensions that register each
 * destination (home, start cycle, telemetry, test cycles, manual, support). The home destination
 * turns the view model's authentication state into a password page or the home screen, or a jump
 * to the firmware update when the machine is in DFU mode. The start-cycle destination watches
 * cycle and connection flows and navigates away at most once per visit, guarded by a remembered
 * flag. The manual destination first shows a language picker, then a PDF or web page chosen by
 * generation, type and language. Routes that carry a "machine-id" argument read it from the back
 * stack entry and throw NullMachineIdException when it is absent.
 */
package com.veldanex.android.matilda.machine

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.PDFType
import com.veldanex.android.matilda.composables.PDFViewer
import com.veldanex.android.matilda.composables.PerfectUdderAlertDialog
import com.veldanex.android.matilda.composables.SupportPage
import com.veldanex.android.matilda.composables.TelemetryTable
import com.veldanex.android.matilda.composables.backIsVisible
import com.veldanex.android.matilda.home.EnterPasswordPage
import com.veldanex.android.matilda.machine.machineScreens.MachineHomeScreen
import com.veldanex.android.matilda.machine.machineScreens.MachineSupportViewModel
import com.veldanex.android.matilda.machine.machineScreens.MachineSupportViewModelFactory
import com.veldanex.android.matilda.machine.machineScreens.StartCycleScreen
import com.veldanex.android.matilda.machine.machineScreens.TestCycleScreen
import com.veldanex.android.matilda.machine.machineScreens.TestCycleViewState
import com.veldanex.android.matilda.machine.settings.FirmwareUpdateRoutes
import com.veldanex.android.matilda.repository.machineCommunicator.ConnectionState
import com.veldanex.android.matilda.repository.machineCommunicator.Generation
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.machineCommunicator.isAdda
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme

/**
 * Entry composable for one machine: it gets the support view model and the machine's repository,
 * then draws the scaffold inside the app theme.
 */
@Composable
fun MachineScreen(
    machineId: String,
    finishActivity: () -> Unit,
    showShareSheet: (Uri) -> Unit,
    navigateToWebsite: () -> Unit,
    navController: NavHostController = rememberNavController()
) {

    // The factory receives machineId, so the support view model is built for this machine; later
    // recompositions reuse the same instance from the view model store.
    val machineSupportViewModel: MachineSupportViewModel = viewModel(
        factory = MachineSupportViewModelFactory(machineId)
    )
    // The lookup runs on every recomposition, so the scaffold always gets whatever the list
    // repository currently holds for this id.
    val machineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineId))
    val scaffoldState = rememberScaffoldState()
    PerfectUdderAppTheme {
        CompositionLocalProvider() {
            // MachineScaffoldContent returns a composable lambda, and the trailing () invokes it
            // right here so its content is emitted in this scope.
            MachineScaffoldContent(
                scaffoldState,
                machineSupportViewModel,
                navController,
                finishActivity,
                machineId,
                showShareSheet,
                machineRepository = machineRepository,
                navigateToWebsite = navigateToWebsite
            )()
        }
    }
}

/**
 * Registers a nested graph under the route "machine" that opens on the Home destination.
 */
fun NavGraphBuilder.machineScreen(
    finishActivity: () -> Unit, machineId: String, navController: NavHostController
) {
    navigation(
        startDestination = MachineRoutes.Home.route, route = "machine"
    ) {
        homeNode(finishActivity, machineId) { route -> navController.navigate(route) }
        // Both callbacks pop back to Home and keep the Home entry (inclusive = false), so giving
        // up on a connection and a started cycle both land on the machine home screen.
        startCycleNode(
            finishActivity,
            { navController.popBackStack(MachineRoutes.Home.route, inclusive = false) },
            { navController.popBackStack(MachineRoutes.Home.route, inclusive = false) }
        )
    }
}

/**
 * Home destination: shows authentication, the home screen or a redirect to firmware update,
 * depending on the view model's current state.
 */
fun NavGraphBuilder.homeNode(
    finishActivity: () -> Unit, machineId: String, onNavAction: (String) -> Unit
) {
    composable(MachineRoutes.Home.route) {
        // Remembered for as long as this destination stays composed, so the DFU redirect below
        // fires only once even though the state keeps recomposing.
        val navRefreshedState = remember { mutableStateOf(false) }
        // collectAsState() with no initial value reads the flow's current value, so the name can
        // be shown on the very first frame; it may be null.
        val machineName = MachineRepository.machineListRepository
            .getMachine(MachineID(machineId)).name.collectAsState().value
        // Runs on every recomposition of Home, so the shared back button is switched on again
        // whenever this screen redraws.
        backIsVisible.value = true
        val model: MachineHomeViewModel = viewModel(
            factory = MachineViewModelFactory(machineId, true)
        )
        // Authenticating is used as the initial value, so until the first emission the when below
        // draws nothing.
        val currentState = model.machineStateFlow.collectAsState(MachineState.Authenticating).value
        when (currentState) {
            is MachineState.Authenticating -> {
                // Nothing is shown while authenticating.
            }
            is MachineState.NeedsAuthentication -> {
                // The machine's name stands in the message's "<...>" placeholder.
                val message = stringResource(if (currentState.userIsDefined) R.string.please_enter_the_password else R.string.create_password)
                // The resource must hold a '<' followed later by a '>'; the whole bracketed span
                // is replaced. For example, "Password for <name>" with machineName "Barn 2"
                // becomes "Password for Barn 2", and a null name leaves the span blank.
                EnterPasswordPage(
                    title = message.replace(message.substring(message.indexOf("<"), message.indexOf(">") + 1), machineName ?: ""),
                    enabled = true,
                    onSubmit = { model.tryNewAuthentication(it, currentState.userIsDefined) }
                )
            }
            is MachineState.Authenticated -> {
                // Only the Connected view state counts as online; every other connection state
                // passes false.
                MachineHomeScreen(
                    currentState.connectionState == ViewConnectionState.Connected,
                    currentState,
                    onNavAction,
                    endCycle = model::stopCycleClicked
                )
            }
            is MachineState.InDfuMode -> {
                // Navigate to the firmware update once the machine in DFU mode is connected.
                if (!navRefreshedState.value && currentState.connectionState == ViewConnectionState.Connected) {
                    // The flag is set before navigating, so the recomposition the navigation
                    // triggers cannot issue the same route a second time.
                    navRefreshedState.value = true
                    onNavAction(FirmwareUpdateRoutes.StartUpdate.resolveRoute(machineId, true))
                }
            }
        }
        // The cancel-program dialog is drawn on top of the home screen and only for an
        // Authenticated state whose showConfirmDialog is set.
        val machineState = (currentState as? MachineState.Authenticated)
        if (machineState != null && machineState.showConfirmDialog) {
            val title = stringResource(R.string.want_to_cancel_program)
            val button = stringResource(R.string.no_continue)
            // The dialog has an empty title and puts the question in the body; "yes" stops the
            // cycle through the same model call as the home screen's end button, and "no" only
            // clears the flag.
            PerfectUdderAlertDialog(
                title = "",
                text = title,
                positiveButtonTextId = R.string.yes_cancel,
                onPositiveClick = model::stopCycleClicked,
                negativeButton = button,
                onNegativeClick = model::dismissShowConfirmDialog
            )
        }
    }
}

/**
 * Start-cycle destination: lets the user pick and start a cycle, and leaves as soon as a cycle is
 * running or the connection is given up.
 */
fun NavGraphBuilder.startCycleNode(
    finishActivity: () -> Unit, goHome: () -> Unit, cycleStarted: (String) -> Unit
) {
    composable(
        MachineRoutes.StartCycle.route,
        arguments = listOf(navArgument("machine-id") { type = NavType.StringType })
    ) { entry ->
        BackHandler { finishActivity() }
        // The "machine-id" argument is required; without it the destination throws instead of
        // guessing a machine.
        val id = entry.arguments?.getString("machine-id") ?: throw NullMachineIdException()
        val model: StartCycleViewModel = viewModel(
            factory = StartCycleViewModelFactory(
                id
            )
        )
        // One-shot guard shared by both exits. If isCycleRunning emits true, cycleStarted runs
        // once and the flag becomes true; on later recompositions both conditions fail, so the
        // else branch draws StartCycleScreen while navigation is under way.
        val cycleStartedState = remember { mutableStateOf(false) }
        val cycleRunning = model.isCycleRunning.collectAsState(false).value
        // The initial value is Connected, so the screen does not go home before the first real
        // connection state arrives.
        val machineConnectionState = model.machineConnectionState.collectAsState(
            ViewConnectionState.Connected
        ).value
        if (cycleRunning && !cycleStartedState.value) {
            cycleStartedState.value = true
            cycleStarted(id)
        } else if (machineConnectionState == ViewConnectionState.GivenUp && !cycleStartedState.value) {
            cycleStartedState.value = true
            goHome()
        } else {
            StartCycleScreen(
                fwSerial = model.fwSerial.collectAsState(null).value,
                isConnected = machineConnectionState == ViewConnectionState.Connected,
                cycleIsStarting = model.isCycleStarting.collectAsState(false).value,
                fwVersion = model.fwVersion.collectAsState(null).value,
                cyclesAvailable = model.cyclesAvailable.collectAsState(mapOf()).value,
                cycleSelected = model.cycleTypeSelected.collectAsState(null).value,
                newCycleTypeSelected = model::cycleTypeSelected,
                startCycleClicked = model::startCycleButtonPressed,
                machineBaseInfo = model.machineTypeInfo
            )
        }
    }
}

/**
 * Telemetry destination, keyed by the "machine-id" route argument.
 */
fun NavGraphBuilder.telemetryNode() {
    composable(
        MachineRoutes.Telemetry.route,
        arguments = listOf(navArgument("machine-id") { type = NavType.StringType })
    ) { entry ->
        telemetryScreen(entry.arguments?.getString("machine-id") ?: throw NullMachineIdException())
    }
}

/** The telemetry table of the route's machine. */
@Composable
fun telemetryScreen(machineId: String) {
    // The initializer runs only when no TelemetryInfoViewModel exists yet in the current store
    // owner, so the machineId from the first composition is the one used.
    val model = viewModel { TelemetryInfoViewModel(machineId) }
    val connection = model.machineConnectionState.collectAsState(ConnectionState.Connecting).value
    // Until the flow emits, the table shows the idle mode and unknown state strings as a pair of
    // resource ids.
    val (modeRes, stateRes) = model.machineModeAndState.collectAsState(R.string.idle to R.string.unknown).value
    // The table gets a plain connected flag; Connecting and every other state count as offline.
    TelemetryTable(connection == ConnectionState.Connected, modeRes, stateRes, model.telemetryPoints.collectAsState(emptyList()).value)
}

/** The test cycles of the route's machine; leaving the screen stops the running test. */
@Composable
fun testCyclesScreen(machineId: String) {
    // Built once per store owner, like the telemetry model, with the machineId of the first
    // composition.
    val model = viewModel { TestCycleViewModel(machineId) }
    val state = model.viewState.collectAsState(TestCycleViewState()).value
    TestCycleScreen(state, stopTest = model::onDispose)
}

/**
 * Test-cycles destination, keyed by the "machine-id" route argument.
 */
fun NavGraphBuilder.testCyclesNode() {
    composable(
        MachineRoutes.TestCycles.route,
        arguments = listOf(navArgument("machine-id") { type = NavType.StringType })
    ) { entry ->
       testCyclesScreen(entry.arguments?.getString("machine-id") ?: throw NullMachineIdException())
    }
}
/**
 * Manual destination: a language picker first, then either a web page or a PDF chosen from the
 * machine's generation, type and the picked language.
 */
fun NavGraphBuilder.manualNode(machineRepository: MachineRepository) {
    composable(
        MachineRoutes.Manual.route,
        arguments = listOf(navArgument("type") { type = NavType.IntType })
    ) { entry ->
        val context = LocalContext.current
        // The "type" route argument sets the first selected tab, falling back to 0 when the entry
        // has no arguments.
        val id = entry.arguments?.getInt("type") ?: 0
        val selectedTabIndex = remember { mutableStateOf(id) }
        // While this is true the language picker is shown; each picker option sets it to false,
        // and back sets it to true again.
        val islanguageSelected = remember { mutableStateOf(true) }
        val isLanguageFor = remember { mutableStateOf(SelectLanguage.OTHER) }
        val tabTittle = listOf(
            stringResource(R.string.adda), stringResource(R.string.matilda)
        )

            if (islanguageSelected.value) {
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(200.dp), contentAlignment = Alignment.Center
                    ) {
                        // The header image follows the machine family, one drawable for Adda types
                        // and another for all others.
                        if (machineRepository.type.isAdda()) {
                            Image(
                                painter = painterResource(R.drawable.adda_english),
                                contentDescription = "", modifier = Modifier
                                    .fillMaxSize()
                                    .padding(top = 10.dp)
                            )
                        } else {
                            Image(
                                painter = painterResource(R.drawable.matilda_english),
                                contentDescription = "", modifier = Modifier
                                    .fillMaxSize()
                                    .padding(top = 10.dp)
                            )
                        }
                    }
                    Box(
                        modifier = Modifier, contentAlignment = Alignment.Center
                    ) {
                        Column(modifier = Modifier.fillMaxWidth()) {
                            // Each option first records which language was picked, then hides the
                            // picker, so the else branch below reads the new choice on the next
                            // recomposition.
                            TextSelectLanguage(
                                title = stringResource(R.string.open_english)) {
                                    isLanguageFor.value = SelectLanguage.ENGLISH
                                    islanguageSelected.value = false
                                }
                            TextSelectLanguage(
                                title = stringResource(R.string.open_spanish)) {
                                    isLanguageFor.value = SelectLanguage.SPANISH
                                    islanguageSelected.value = false
                                }
                            TextSelectLanguage(
                                title = "Additional languages") {
                                    isLanguageFor.value = SelectLanguage.OTHER
                                    islanguageSelected.value = false
                                }
                        }
                    }
                }
            } else {
                // The additional-languages option shows the web page for every generation and
                // type.
                if (isLanguageFor.value == SelectLanguage.OTHER) {
                    WebView()
                } else {
                    // Gen3 machines pick a PDF by index into PDFType.values(). For example,
                    // SPANISH with Type.Matilda gives index 3, SPANISH with any of the three Ada
                    // types gives index 2, and any other type gives 0.
                    if (machineRepository.generation == Generation.Gen3) {
                        if (isLanguageFor.value == SelectLanguage.ENGLISH) {
                            if (machineRepository.type == Type.Matilda) {
                                PDFViewer(PDFType.values()[5])
                            } else if (machineRepository.type == Type.Ada10G || machineRepository.type == Type.Ada30G || machineRepository.type == Type.Ada60G) {
                                PDFViewer(PDFType.values()[4])
                            } else {
                                PDFViewer(PDFType.values()[0])
                            }
                        } else if (isLanguageFor.value == SelectLanguage.SPANISH) { //open SPANISH
                            if (machineRepository.type == Type.Matilda) {
                                PDFViewer(PDFType.values()[3])
                            } else if (machineRepository.type == Type.Ada10G || machineRepository.type == Type.Ada30G || machineRepository.type == Type.Ada60G) {
                                PDFViewer(PDFType.values()[2])
                            } else {
                                PDFViewer(PDFType.values()[0])
                            }
                        } else { //open Additional
                            // Reached only when the language is neither ENGLISH nor SPANISH; it
                            // maps Matilda to index 1 and every other type to 0.
                            if (machineRepository.type == Type.Matilda) {
                                PDFViewer(PDFType.values()[1])
                            } else if (machineRepository.type == Type.Ada10G || machineRepository.type == Type.Ada30G || machineRepository.type == Type.Ada60G) {
                                PDFViewer(PDFType.values()[0])
                            } else {
                                PDFViewer(PDFType.values()[0])
                            }

                        }
                    } else {
                        // For machines other than Gen3 the picked language is not used; two tabs
                        // choose the PDF, and the tab index doubles as the PDFType index (0 or 1).
                        Column(modifier = Modifier.fillMaxWidth()) {
                            TabRow(selectedTabIndex = selectedTabIndex.value, tabs = {
                                tabTittle.forEachIndexed { index, tabTitle ->
                                    Tab(
                                        selected = selectedTabIndex.value == index,
                                        onClick = { selectedTabIndex.value = index },
                                        text = { Text(tabTitle) }
                                    )
                                }
                            })
                            PDFViewer(PDFType.values()[selectedTabIndex.value])

                        }
                    }

                }
            }

        // Enabled only while a document or web page is showing, so back returns to the language
        // picker instead of leaving the destination; on the picker itself back uses the normal
        // navigation behaviour.
        BackHandler(!islanguageSelected.value) {
            islanguageSelected.value = true
        }
    }
}

/**
 * Embeds a platform WebView that shows the fixed owners-manual page.
 */
@Composable
fun WebView(){
    val transform: String = "https://maker.example/product-tag/owners-manual/"
    // The factory creates the view once, and update runs again whenever AndroidView updates it,
    // calling loadUrl with the same address each time.
    AndroidView(
        factory = { android.webkit.WebView(it) }, update = {
            it.loadUrl(transform)
        }
    )
}
/**
 * Opens the url in an external browser, preferring one package and otherwise letting the system
 * pick a handler.
 */
fun openUrlWithChrome(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    intent.setPackage("com.android.chrome") // Set the package to Chrome specifically

    // resolveActivity returns null when no installed activity matches the package-restricted
    // intent, which is how the missing-package case is detected.
    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent)
    } else {
        // Handle case where Chrome is not installed or available
        // For example, fallback to opening the URL in another browser
        val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Without a package the system resolves any matching browser; if none exists,
        // startActivity throws ActivityNotFoundException.
        context.startActivity(fallbackIntent)
    }
}

/**
 * One picker row: a 60 dp, full-width, centred label in which the whole area is clickable.
 */
@Composable
fun TextSelectLanguage(
    title: String, function: () -> Unit
) {
    val textStyle = TextStyle(
        color = Color.DarkGray, fontSize = 20.sp, fontWeight = FontWeight.SemiBold
    )
    Text(text = title, modifier = Modifier.height(60.dp).padding(10.dp).fillMaxWidth().clickable { function() }, textAlign = TextAlign.Center, style = textStyle
    )
}

/**
 * Support destination that passes the machine id and the website callback on to SupportPage.
 */
fun NavGraphBuilder.support(machineId: String, navigateToWebsite: () -> Unit) {
    composable(MachineRoutes.Support.route) {
        SupportPage(machineId, navigateToWebsite)
    }
}

/**
 * Returns the language code of the primary locale, the first entry in the configuration's locale
 * list.
 */
@Composable
fun rememberCurrentLocale(): String {
    val currentConfiguration = LocalConfiguration.current
    val locale = currentConfiguration.locales[0]
    // remember has no key, so the language read at first composition is kept; a locale change
    // reaches callers only if this composition is rebuilt.
    return remember { locale.language }
}
