/*
 * Bundles a primary button's title, enabled flag, color and click action, with the color
 * defaulting to BrandOrange.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.ui.graphics.Color
import com.veldanex.android.matilda.theme.BrandOrange

data class PrimaryButtonState(
    val title: Int,
    val enabled: Boolean,
    val color: Color = BrandOrange,
    val onClick: () -> Unit,
)
