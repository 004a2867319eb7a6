/*
 * Draws the edit icon as a clickable image that opens the machine edit screen through
 * EditMachineAction.
 */
package com.veldanex.android.matilda.machine.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.machine.settings.viewmodel.MachineTabViewState

@Composable
internal fun MachineEditIcon(
    viewState: MachineTabViewState,
    navigateToPage: (String) -> Unit
) {

    Image(
        painterResource(R.drawable.ic_edit),
        stringResource(R.string.edit_icon),
        modifier = Modifier.clickable(
            onClick = remember(viewState,navigateToPage){
                // remember, keyed on viewState and navigateToPage, reuses one EditMachineAction
                // until either argument changes; without it, each recomposition would pass
                // clickable a new handler object that is not equal to the last one.
                EditMachineAction(
                    viewState,
                    navigateToPage
                )
            }
        )
    )
}
