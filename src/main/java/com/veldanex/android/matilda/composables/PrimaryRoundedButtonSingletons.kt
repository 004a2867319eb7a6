package com.veldanex.android.matilda.composables

import androidx.compose.runtime.Composable
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.theme.brandOrange

internal object `ComposableSingletons$PrimaryRoundedButtonKt` {
    /**
     * Uses the start label in brand orange, with an empty click handler.
     */
    internal val lambda_1: @Composable () -> Unit = {
        PrimaryRoundedButton(state = PrimaryButtonState(R.string.start, true, brandOrange) {})
    }
}
