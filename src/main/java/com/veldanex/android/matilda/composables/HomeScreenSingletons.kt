package com.veldanex.android.matilda.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.NameState

internal object `ComposableSingletons$HomeScreenKt` {
    /**
     * The back callback only sets backIsVisible to false, and the bar starts in the
     * no-machine-selected state.
     */
    internal val lambda_1: @Composable () -> Unit = {
        TopNavigationBar({ backIsVisible.value = false }, NameState.NoMachineSelected)
    }

    /**
     * The logo item's click handler is empty, so tapping it does nothing.
     */
    internal val lambda_2: @Composable () -> Unit = {
        BottomMenuBar(
            listOf(MenuBarItem.LogoItem(painterResource(R.drawable.ic_dairy_tech)) {})
        )
    }
}
