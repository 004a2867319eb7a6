/*
 * Lays out the home screen as a themed Scaffold with fixed top and bottom bars, whose content is a
 * NavHost that starts at the "home" route registered by homeScreen. The machine-name and
 * machine-id MutableState holders, the Bluetooth flow and the machine-selected callback pass
 * straight through to homeScreen, so changes made there reach the caller that owns them. Each
 * composition also sets the shared backIsVisible flag to false.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.home.homeScreen
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.NameState
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme
import kotlinx.coroutines.flow.Flow

/**
 * controller defaults to a remembered NavHostController; a caller can pass its own to drive
 * navigation from outside this screen.
 */
@Composable
fun HomeScreen(
    isMachineNameChaged: MutableState<Boolean>,
    machineId: MutableState<String>,
    machineNameChanged:MutableState<String>,
    bluetoothOnFlow: Flow<Boolean>,
    navigateToMachineSelected: (String) -> Unit,
    controller: NavHostController = rememberNavController(),
) {
    // Remembered so the same scaffold state survives recomposition; it is handed to the Scaffold
    // below.
    val state = rememberScaffoldState()

    // Written during composition, so it is reset to false on every recomposition of this screen,
    // not only when the screen first appears.
    backIsVisible.value = false

    PerfectUdderAppTheme {
        CompositionLocalProvider {
            Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // paddingValues hold the space taken by the top and bottom bars, and applying them
                // to the NavHost keeps route content from drawing underneath the bars.
                Scaffold(
                    scaffoldState = state,
                    topBar = { TopBar() },
                    bottomBar = { BottomBar() },
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colors.background)
                ) { paddingValues ->

                    NavHost(
                        navController = controller,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues),
                        startDestination = "home"
                    ) {
                        homeScreen(
                            isMachineNameChaged = isMachineNameChaged,
                            machineId = machineId,
                            machineNameChanged = machineNameChanged,
                            navigateToMachineSelected = navigateToMachineSelected,
                            bluetoothOnFlow = bluetoothOnFlow
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun TopBar() {
    // The top bar always gets NameState.NoMachineSelected here, whatever machineId holds, and its
    // callback only sets backIsVisible to false.
    TopNavigationBar({ backIsVisible.value = false }, NameState.NoMachineSelected)
}

@Composable
private fun BottomBar() {
    // A single logo item whose click handler does nothing.
    BottomMenuBar(
        listOf(MenuBarItem.LogoItem(painterResource(R.drawable.ic_dairy_tech)) {})
    )
}
