package com.veldanex.android.matilda.composables

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.veldanex.android.matilda.R

internal object `ComposableSingletons$EditMachineNameKt` {
    // Empty content slot
    internal val lambda_1: @Composable () -> Unit = {}

    /**
     * Capped at one line with an ellipsis so a long translated label cannot wrap and grow the
     * button.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Text(stringResource(R.string.revert), overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    /**
     * Same one-line, ellipsis cap as the revert label, so both buttons keep a matching height.
     */
    internal val lambda_3: @Composable () -> Unit = {
        Text(stringResource(R.string.save), overflow = TextOverflow.Ellipsis, maxLines = 1)
    }
}
