/*
 * Two parameterless composables, both marked for preview, with empty bodies that emit no UI.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Having no parameters lets the preview tooling render this function directly.
 */
@Preview(showBackground = true)
@Composable
fun BottomTabBar(
) {

}

@Preview(showBackground = true)
@Composable
fun BottomTabBarPreview() {

}
