/*
 * Models the closed set of menu bar entries: clickable icons, a clickable logo and weighted
 * spacers.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

sealed class MenuBarItem {

    /**
     * Only icon and onClick lack defaults, so callers must supply them.
     */
    data class IconItem(
        val icon: Painter,
        val tint: Color = Color.White,
        val description: String? = null,
        val enabled: Boolean = true,
        val isUpdateAvailable: Boolean = false,
        val onClick: () -> Unit,
    ): MenuBarItem()

    data class LogoItem(
        val icon: Painter,
        val onClick: () -> Unit,
    ): MenuBarItem()

    data class FillerItem(val weight: Float): MenuBarItem()

}
