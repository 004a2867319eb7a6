/*
 * Shows a centered password entry screen with a caption title, a single-line text field capped in
 * length, an optional red error line and a submit button. The field text and both error flags live
 * in remembered state inside the composable, so they survive recomposition but the caller cannot
 * see them. A click either flags a blank entry or hands the text to onSubmit. The enabled flag
 * switches the field and the button together.
 */
package com.veldanex.android.matilda.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.OutlinedRoundedButton
import com.veldanex.android.matilda.theme.OffWhite
import com.veldanex.android.matilda.theme.getPerfectUdderTextFieldColors

/**
 * The caller gets the entered text only through onSubmit; nothing here checks whether the password
 * is correct.
 */
@Composable
fun EnterPasswordPage(
    title: String,
    enabled: Boolean,
    onSubmit: (String) -> Unit
) {
    // Upper bound in characters, enforced by the field's change handler below.
    val maxLength = 8
    val password = remember { mutableStateOf("") }
    val showError = remember { mutableStateOf(false) }
    // Set once a password has been submitted, so later errors show the invalid-password message
    var stringError by remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxHeight()
            .background(OffWhite)
            .padding(start = 25.dp, top = 5.dp, end = 25.dp, bottom = 25.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.caption
            )
        }
        Row(
            Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextField(
                value = password.value,
                onValueChange = remember(maxLength, password) {
                    { newValue: String ->
                        if (newValue.length <= maxLength) {
                            // An edit that would exceed maxLength is dropped whole rather than
                            // truncated: with "abc" in the field, pasting ten characters leaves
                            // "abc" unchanged.
                            password.value = newValue
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                enabled = enabled,
                textStyle = MaterialTheme.typography.h4.copy(fontWeight = FontWeight.Normal),
                isError = showError.value,
                singleLine = true,
                colors = getPerfectUdderTextFieldColors()
            )
        }
        // The message depends on whether a non-blank password was ever submitted. Before that, a
        // blank submit shows the prompt text below. After it, a blank submit shows the
        // invalid_password resource instead.
        if (showError.value && stringError != "") {
            Text(
                text = stringResource(id = R.string.invalid_password),
                modifier = Modifier.padding(start = 8.dp, top = 4.dp),
                color = Color.Red,
                style = MaterialTheme.typography.caption
            )
        } else if (showError.value) {
            Text(
                text = "Please enter a password",
                modifier = Modifier.padding(start = 8.dp, top = 4.dp),
                color = Color.Red,
                style = MaterialTheme.typography.caption
            )
        }
        Row(
            Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // stringError is one of the remember keys, so the click lambda is rebuilt after the
            // first non-blank submit changes it.
            OutlinedRoundedButton(
                onClick = remember(password, showError, stringError, onSubmit) {
                    {
                        // isBlank treats whitespace-only input such as "   " as empty, so it is
                        // flagged and never passed to onSubmit.
                        if (password.value.isBlank()) {
                            showError.value = true
                        } else {
                            stringError = "Please enter correct password"
                            // This hides any error line on a non-blank submit; a blank-entry error
                            // stays visible while the user types until the next click.
                            showError.value = false
                            // The field keeps its text after submission, so clicking again sends
                            // the same value.
                            onSubmit(password.value)
                        }

                    }
                },
                enabled = enabled,
                title = stringResource(id = R.string.submit)
            )
        }
    }

}
