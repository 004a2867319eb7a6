/*
 * Models a button as either a click action or a navigation route, sharing its label, enabled flag
 * and colour through the sealed base.
 */
package com.veldanex.android.matilda.composables

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color

/**
 * Being sealed, a when over it can cover both variants without an else branch; enabled defaults to
 * true in each.
 */
sealed class ButtonType(
    @StringRes val label: Int,
    val enabled: Boolean,
    val color: Color
) {

    data class ActionButton(
        @StringRes val buttonLabel: Int,
        val buttonEnabled: Boolean = true,
        val buttonColor: Color,
        val onClick: () -> Unit
    ) : ButtonType(buttonLabel, buttonEnabled, buttonColor)

    data class NavButton(
        @StringRes val buttonLabel: Int,
        val buttonEnabled: Boolean = true,
        val buttonColor: Color,
        val route: String
    ) : ButtonType(buttonLabel, buttonEnabled, buttonColor)

}
