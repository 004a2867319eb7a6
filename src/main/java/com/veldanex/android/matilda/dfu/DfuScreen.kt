/*
 * Builds the nested firmware-update navigation graph, with a start page and a downloading page.
 * The start page creates a DfuViewModel for the machine-id route argument and stores it in the
 * file-level viewModel variable. The downloading page and coroutineOperation then read that
 * variable. So the start destination must be composed before either of them is used. On the start
 * page, a successful button press or an immediate start launches the update and pushes the
 * downloading page.
 */
package com.veldanex.android.matilda.dfu

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.backIsVisible
import com.veldanex.android.matilda.machine.NullMachineIdException
import com.veldanex.android.matilda.machine.settings.FirmwareUpdateRoutes
import kotlinx.coroutines.delay

/**
 * Assigned only in startUpdateNode. Reading it before that destination has composed throws
 * UninitializedPropertyAccessException.
 */
lateinit var viewModel: DfuViewModel

fun NavGraphBuilder.dfuScreen(navController: NavHostController) {
    navigation(
        startDestination = FirmwareUpdateRoutes.StartUpdate.route,
        route = "firmwareUpdate"
    ) {
        // Called only after coroutineOperation reports Success. The downloading page is pushed on
        // top of the start page.
        startUpdateNode(navController) {
            navController.navigate(FirmwareUpdateRoutes.Downloading.route)
        }
        // popUpTo(link) with inclusive removes any entry already on the stack for link, and
        // everything above it, before link is pushed. This keeps a link from stacking twice.
        downloadingNode { link ->
            navController.navigate(link) {
                popUpTo(link) {
                    inclusive = true
                }
            }
        }
    }
}

fun NavGraphBuilder.startUpdateNode(
    navController: NavHostController,
    buttonClicked: () -> Unit
) {
    composable(
        route = FirmwareUpdateRoutes.StartUpdate.route,
        arguments = listOf(
            navArgument("machine-id") {
                type = NavType.StringType
            },
            navArgument(FirmwareUpdateRoutes.StartUpdate.startStatus) {
                type = NavType.BoolType
            }
        )
    ) { backStackEntry ->
        backStackEntry.arguments?.getString("machine-id")?.let { machineId ->
            val startImmediately =
                backStackEntry.arguments?.getBoolean(FirmwareUpdateRoutes.StartUpdate.startStatus)
                    ?: throw NullMachineIdException()
            val factory = DfuViewModelFactory(machineId)

            // viewModel() is scoped to this back stack entry. The factory is only used on first
            // creation, so recompositions get the same instance.
            viewModel = viewModel<DfuViewModel>(
                factory = factory
            )
            val context = LocalContext.current

            LaunchedEffect(Unit) {
                // Unit as the key makes this run once each time the destination enters
                // composition, not on every recomposition.
                viewModel.getUpdateAvailableStatus()
            }

            // On Error, the message is shown as a short toast and the page stays put. On Success,
            // buttonClicked navigates onward.
            val onButtonClick = {
                coroutineOperation(context) { result ->
                    when (result) {
                        is CoroutineResult.Error -> Toast.makeText(context, result.exception, Toast.LENGTH_SHORT)
                            .show()
                        else -> buttonClicked()
                    }

                }
            }

            // A machine already in firmware-update mode starts its update once, on arrival.
            LaunchedEffect(Unit) {
                if (startImmediately) onButtonClick()
            }



            StartUpdateScreen(
                onButtonClick,
                viewModel.updateInformation.updateAvailableString,
                viewModel.isUpdateAvailable.collectAsState(false).value,
                navController
            )
        } ?: throw NullMachineIdException()

    }
}

fun NavGraphBuilder.downloadingNode(
    onNavAction: (link: String) -> Unit
) {
    composable(
        route = FirmwareUpdateRoutes.Downloading.route,
    ) {
        val owner = LocalLifecycleOwner.current
        val context = LocalContext.current

        // Keyed on the lifecycle owner. onDispose runs when this destination leaves composition
        // and resets the DFU status held by the shared view model.
        DisposableEffect(owner) {

            onDispose {
                viewModel.clearDfuStatus(context)
            }
        }

        // Hides the shared back button while downloading. Nothing in this composable sets it back
        // to true.
        backIsVisible.value = false

        // Swallow back presses while the update is running
        BackHandler {

        }

        // Starts as null, so nothing is drawn until the view model emits its first state.
        val uiState by viewModel.uiState.collectAsState(null)

        uiState?.let {


            // The completion state is recognised by its title; any other state takes the generic
            // branch.
            if (it.title == R.string.update_complete) {

                DownloadingScreen(
                    stringResource(it.title),
                    stringResource(it.subtext),
                    painterResource(R.drawable.complete_program),
                    painterResource(it.machineTypeIcon),
                    false,
                    "",
                    buttons = arrayListOf(),
                    navAction = onNavAction,
                )

                // Close the activity a few seconds after the update completes
                LaunchedEffect(true) {
                    // Waits 5000 ms, then finishes the host. The cast throws ClassCastException if
                    // the local context is not an Activity.
                    delay(5000)
                    (context as Activity).finish()
                }

            } else {
                // Non-complete states supply their own icon, rotation flag, optional button title
                // and buttons.
                DownloadingScreen(
                    stringResource(it.title),
                    stringResource(it.subtext),
                    painterResource(it.icon),
                    painterResource(it.machineTypeIcon),
                    it.shouldRotate,
                    it.buttonTitle?.let { title -> stringResource(title) },
                    it.buttons,
                    navAction = onNavAction,
                )
            }
        }

    }
}

/**
 * Starts the update of the page's machine; a machine with no firmware package to install is
 * reported as an error instead.
 */
fun coroutineOperation(context: Context, onResult: (CoroutineResult) -> Unit) {
    // Reading getFwFile may throw. For example, an exception with a null message is reported using
    // its toString() text.
    val firmware = runCatching { viewModel.updateInformation.getFwFile }
    // startUpdate runs only when the read succeeded. onResult is called in both cases, after the
    // update has been started.
    firmware.onSuccess { viewModel.startUpdate(context) }
    onResult(firmware.fold({ CoroutineResult.Success }, { CoroutineResult.Error(it.message ?: it.toString()) }))
}
