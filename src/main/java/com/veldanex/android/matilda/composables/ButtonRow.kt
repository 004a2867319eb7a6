/*
 * Lays out titled, horizontally centred rows of rounded buttons, each built from a ButtonType's
 * label, enabled flag and colour. ButtonRow decides what a click does: a navigation button hands
 * its route to the caller, and an action button runs its own handler. ButtonRowSlider passes the
 * whole button to one caller callback and lets a shared changed-settings flag enable every button.
 * getEnabled picks an enabled flag for a button.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Navigation stays with the caller: a NavButton only passes its route to onNavAction, while an
 * ActionButton runs its own onClick directly.
 */
@Composable
fun ButtonRow(title: String?, buttons: List<ButtonType>, onNavAction: (String) -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,

        ) {
        // With a null title no heading is drawn, and the button row sits at the top of the column.
        title?.let {
            Text(
                text = it, color = MaterialTheme.colors.primary, style = MaterialTheme.typography.h4
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically

        ) {
            buttons.forEach { button ->
                PrimaryRoundedButton(
                    textStyle = MaterialTheme.typography.body1,
                    button = PrimaryButtonState(title = button.label,
                        enabled = button.enabled,
                        color = button.color,
                        onClick = {
                            when (button) {
                                is ButtonType.NavButton -> {
                                    onNavAction(button.route)
                                }
                                is ButtonType.ActionButton -> {
                                    button.onClick()
                                }
                            }
                        })
                )
            }
        }
    }
}

/**
 * The caller receives the clicked ButtonType and decides what to do by itself; no route or action
 * is dispatched here.
 */
@Composable
fun ButtonRowSlider(
    title: String?,
    buttons: List<ButtonType>,
    isMachineSettingChanged: MutableState<Boolean>,
    onClick: (ButtonType) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,

        ) {
        title?.let {
            Text(
                text = it, color = MaterialTheme.colors.primary, style = MaterialTheme.typography.h4
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically

        ) {
            buttons.forEach { button ->
                PrimaryRoundedButton(
                    textStyle = MaterialTheme.typography.body1,
                    button = PrimaryButtonState(title = button.label,
                        enabled = button.enabled || isMachineSettingChanged.value,
                        color = button.color,
                        onClick = {
                            onClick(button)
                        })
                )
            }
        }
    }
}

// Date pickers use the given enabled flag; other buttons use their own.
fun getEnabled(
    isDatePicker: Boolean, isEnabled: Boolean, button: ButtonType, ampm: MutableState<ArrayList<String>>
): Boolean {
    // ampm must hold at least one entry, or this index throws; the check has no effect on the
    // returned value.
    if (ampm.value[0] == "AM") {
        println(ampm)
    }
    // For example, isDatePicker true, isEnabled false and button.enabled true returns false.
    return if (isDatePicker) isEnabled else button.enabled
}
