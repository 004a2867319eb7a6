/*
 * Builds the machine screen's Material scaffold. The top bar shows the machine name collected from
 * the view model and handles back. The bottom menu is a logo item followed by one icon per tab
 * from the view model. The content is a NavHost that registers each machine destination. Back,
 * logo and tab clicks all act on the shared navController or finish the activity, and the
 * collected connection state decides whether a connecting overlay is shown or the activity closes.
 */
package com.veldanex.android.matilda.machine

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.BottomMenuBar
import com.veldanex.android.matilda.composables.ConnectingScreen
import com.veldanex.android.matilda.composables.MenuBarItem
import com.veldanex.android.matilda.composables.TopNavigationBar
import com.veldanex.android.matilda.composables.backIsVisible
import com.veldanex.android.matilda.dfu.dfuScreen
import com.veldanex.android.matilda.machine.logs.logScreen
import com.veldanex.android.matilda.machine.machineScreens.MachineSupportViewModel
import com.veldanex.android.matilda.machine.settings.settingsScreen
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.NameState
import com.veldanex.android.matilda.theme.BrandOrange

/**
 * The content of the machine scaffold.
 */
class MachineScaffoldContent(
    private val scaffoldState: ScaffoldState,
    private val machineSupportViewModel: MachineSupportViewModel,
    private val navController: NavHostController,
    private val finishActivity: () -> Unit,
    private val machineId: String,
    private val showShareSheet: (Uri) -> Unit,
    private val machineRepository: MachineRepository,
    private val navigateToWebsite: () -> Unit,
) {
    /**
     * Calling the instance draws the whole screen as a composable. Its state comes only from view
     * model flows read through collectAsState, so the screen recomposes whenever those flows emit.
     */
    @Composable
    operator fun invoke() {
        // The machine name starts as NameState.MachineNameBlank, so the top bar shows that blank
        // state until the view model's flow emits a name.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background),
            scaffoldState = scaffoldState,
            topBar = {
                val machineNameState = machineSupportViewModel
                    .machineNameState.collectAsState(
                        initial = NameState.MachineNameBlank
                    )
                TopNavigationBar(
                    backPressed = {
                        if (navController.currentDestination?.route == MachineRoutes.StartCycle.route) {
                            // On the StartCycle route the activity is finished, but the code does
                            // not return, so the navigateUp call below still runs.
                            finishActivity()
                        }
                        if (!navController.navigateUp()) {
                            // navigateUp returns false when there is nothing left to pop, so back
                            // closes the activity and clears the shared backIsVisible flag.
                            finishActivity()
                            backIsVisible.value = false
                        }
                    },
                    name = machineNameState.value
                )
            },
            bottomBar = {
                BottomMenuBar(menuItems = buildList {
                    // The logo item is always added first. Tapping it calls disconnectAllMachines
                    // on the shared machine list repository before finishing the activity and
                    // clearing backIsVisible.
                    add(
                        MenuBarItem.LogoItem(
                            icon = painterResource(id = R.drawable.ic_dairy_tech),
                            onClick = {
                                MachineRepository.machineListRepository.disconnectAllMachines()
                                finishActivity()
                                backIsVisible.value = false
                            }
                        )
                    )


                    // Tabs start as an empty list, so only the logo shows until the flow emits.
                    // Each tab becomes an icon tinted BrandOrange when selected and white
                    // otherwise. Its click runs the tab's own onClick before navigating to the
                    // tab's route.
                    machineSupportViewModel.tabs.collectAsState(
                        initial = emptyList()
                    ).value.forEach { tab ->
                        add(
                            MenuBarItem.IconItem(
                                icon = painterResource(tab.icon),
                                tint = if (tab.selected) BrandOrange else Color.White,
                                description = stringResource(id = tab.description),
                                enabled = tab.enabled,
                                isUpdateAvailable = tab.isUpdate,
                                onClick = {
                                    tab.onClick()
                                    navController.navigate(tab.route)
                                }
                            )
                        )
                    }
                })
            }
        ) { paddingValues ->
            // the content of the scaffold
            NavHost(
                navController = navController,
                startDestination = "machine",
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                // Each builder call below adds destinations to this graph. The start route
                // "machine" must be one of the routes they register.
                machineScreen(
                    finishActivity = finishActivity,
                    machineId = machineId,
                    navController = navController
                )
                telemetryNode()
                testCyclesNode()
                logScreen(
                    showShareSheet = showShareSheet,
                    navController = navController
                )
                settingsScreen(
                    navController = navController,
                    finishActivity = finishActivity
                )
                dfuScreen(
                    navController = navController
                )
                manualNode(
                    machineRepository = machineRepository
                )
                support(
                    machineId = machineId,
                    navigateToWebsite = navigateToWebsite
                )
            }
            // Because the initial value is Connecting, the ConnectingScreen is shown on first
            // composition, before the flow has emitted anything.
            val connectionState = machineSupportViewModel
                .machineConnectionState.collectAsState(
                    initial = ViewConnectionState.Connecting
                ).value
            // Only Connecting and GivenUp act here; any other state adds nothing beyond the
            // NavHost content.
            when (connectionState) {
                ViewConnectionState.Connecting ->
                    ConnectingScreen()
                // Giving up on the machine closes the screen, once.
                ViewConnectionState.GivenUp -> LaunchedEffect(connectionState) { finishActivity() }
                else -> {}
            }
        }
    }
}
