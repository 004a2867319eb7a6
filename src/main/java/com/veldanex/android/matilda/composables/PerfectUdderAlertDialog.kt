/*
 * Shows a two-button Material alert dialog with the caller's title and body text. The confirm
 * label is read from a string resource, and the dismiss label is passed in as a plain string.
 */
package com.veldanex.android.matilda.composables

import androidx.annotation.StringRes
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * A confirm dialog: the positive button confirms, the negative button or a tap outside dismisses.
 */
@Composable
fun PerfectUdderAlertDialog(
    title: String,
    text: String,
    @StringRes positiveButtonTextId: Int,
    onPositiveClick: () -> Unit,
    negativeButton: String,
    onNegativeClick: () -> Unit,
) {
    // A tap outside the dialog or the back key runs the same callback as the negative button, so
    // the caller handles both as one dismissal.
    AlertDialog(
        onDismissRequest = onNegativeClick,
        title = { Text(title) },
        text = { Text(text) },
        confirmButton = { TextButton(onClick = onPositiveClick) { Text(stringResource(positiveButtonTextId)) } },
        dismissButton = { TextButton(onClick = onNegativeClick) { Text(negativeButton) } },
    )
}
