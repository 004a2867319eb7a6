/*
 * Defines a top-level composable lambda that draws the save drawable at 48 dp with an empty
 * content description, so any screen can pass it as a ready-made icon slot.
 */
package com.veldanex.android.matilda.machine.logs

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.veldanex.android.matilda.R

val saveIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_save),
        contentDescription = "",
        modifier = Modifier.size(48.dp)
    )
}
