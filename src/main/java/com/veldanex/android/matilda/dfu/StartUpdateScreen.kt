/*
 * Shows the firmware update start screen: the installed firmware version, a notice, and then
 * either update directions with a confirm prompt or an up-to-date message, chosen by
 * updateAvailable. StartUpdateScreen passes buttonClicked and navController unchanged to
 * UpdateFirmwareView. That view is the only place either is used. Confirming calls the caller's
 * callback, and cancelling pops the navigation back stack. The screen keeps no state of its own
 * apart from its scroll position.
 */
package com.veldanex.android.matilda.dfu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.theme.adjustOnEnabled
import com.veldanex.android.matilda.theme.OffWhite

@Composable
fun StartUpdateScreen(
    buttonClicked: () -> Unit,
    firmwareVersion: String,
    updateAvailable: Boolean,
    navController: NavHostController
) {
    // The remembered scroll state keeps the scroll offset across recompositions, so a redraw does
    // not jump back to the top.
    val state = rememberScrollState()
    Column(
        Modifier
            .background(OffWhite)
            .padding(25.dp)
            .verticalScroll(state),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.firmware_version, firmwareVersion),
            modifier = Modifier.padding(bottom = 10.dp),
            style = MaterialTheme.typography.body2.adjustOnEnabled(LocalContentAlpha.current)
        )
        Text(
            text = stringResource(R.string.notice),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.h4.adjustOnEnabled(LocalContentAlpha.current)
        )
        // If updateAvailable is false, only the up-to-date message follows the notice, and no
        // buttons are shown.
        if (updateAvailable) {
            Text(
                text = stringResource(R.string.dfu_directions),
                modifier = Modifier.padding(vertical = 42.dp),
                style = MaterialTheme.typography.body1.adjustOnEnabled(LocalContentAlpha.current)
            )
            // The full-width Row with centered arrangement centers the prompt horizontally in the
            // column.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                UpdateFirmwareView(buttonClicked, navController)
            }
        } else {
            Text(
                text = stringResource(R.string.dfu_up_to_date),
                style = MaterialTheme.typography.body1.adjustOnEnabled(LocalContentAlpha.current)
            )
        }
    }
}

@Composable
fun UpdateFirmwareView(buttonClicked: () -> Unit, navController: NavHostController) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = stringResource(id = R.string.update_firmware),
            modifier = Modifier.padding(bottom = 20.dp),
            color = Color(0xFFF26322),
            fontSize = 20.sp
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Cancel only pops the back stack and never calls buttonClicked, so leaving this way
            // starts nothing.
            Button(
                onClick = { navController.popBackStack() },
                modifier = Modifier.padding(8.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color(0xFFD11313)
                )
            ) {
                Text("Cancel", color = Color.Black)
            }

            // Confirming only calls buttonClicked. This view does no navigation on that path, so
            // any screen change is left to the caller's callback.
            Button(
                onClick = buttonClicked,
                modifier = Modifier.padding(8.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color(0xFF45A735)
                )
            ) {
                Text("Yes", color = MaterialTheme.colors.primaryVariant)
            }
        }
    }
}

@Composable
fun PreviewStartUpdateScreen() {
}
