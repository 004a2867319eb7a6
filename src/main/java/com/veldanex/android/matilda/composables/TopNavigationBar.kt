/*
 * Draws a 70dp app bar in the theme's primary colour, with an optional back button on the left and
 * a centred title. The top-level backIsVisible state decides both whether the button shows and
 * whether system back goes to backPressed. TitleString turns the NameState into the title text.
 */
package com.veldanex.android.matilda.composables

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.NameState
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme

/**
 * Shared by every caller; reading .value inside a composable makes it recompose whenever this
 * changes.
 */
val backIsVisible = mutableStateOf(false)

@Composable
fun TopNavigationBar(backPressed: () -> Unit, name: NameState) {
    // Intercepts system back only while enabled; when false, back falls through to the next
    // handler in the dispatcher.
    BackHandler(enabled = backIsVisible.value) {
        backPressed()
    }
    PerfectUdderAppTheme {
        Row(
            modifier = Modifier
                .background(MaterialTheme.colors.primary)
                .height(70.dp)
                .fillMaxWidth()
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            if (backIsVisible.value) {
                IconButton(onClick = { backPressed() }, modifier = Modifier.weight(1f, false)) {
                    Image(
                        painter = painterResource(R.drawable.ic_back),
                        contentDescription = stringResource(R.string.back_icon),
                        modifier = Modifier
                            .height(32.dp)

                    )
                }
            } else {
                // Takes the same weighted slot as the back button, so the left side is sized by
                // the same rule in both states.
                Spacer(modifier = Modifier.weight(1f,false))
            }
            val titleString = TitleString(name)
            // With weights 1, 3 and 1, the title gets three fifths of the inner width, such as
            // 180dp of 300dp, and centres its text there.
            Text(
                text = titleString,
                modifier = Modifier.weight(3f, true),
                color = MaterialTheme.colors.onPrimary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.button
            )

            // Right-hand slot matching the left one's weight.
            Spacer(modifier = Modifier.weight(1f,false))
        }
    }
}

@Composable
fun TitleString(name: NameState): String {
    // The when has no else branch, so it must cover every NameState case; only a found machine
    // shows its own name.
    var titleString = when (name) {
        NameState.NoMachineSelected -> {
            stringResource(R.string.all_machines_title)
        }
        NameState.MachineNameBlank -> {
            stringResource(R.string.default_machine_title)
        }
        is NameState.MachineNameFound -> {
            name.name
        }
    }
    return titleString
}

@Preview
@Composable
fun TopNavBarPreview() {
    TopNavigationBar(
        backPressed = { },
        name = NameState.NoMachineSelected
    )
}
