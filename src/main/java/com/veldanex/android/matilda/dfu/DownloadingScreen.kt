/*
 * Lays out one firmware-update stage as a centred column: machine logo, title, subtext, stage icon
 * and a ButtonRow. The only internal state is an infinite rotation animation, which runs only when
 * shouldRotate is set. Everything else comes from the caller, including the navigation callback
 * passed on to ButtonRow.
 */
package com.veldanex.android.matilda.dfu

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.veldanex.android.matilda.composables.ButtonRow
import com.veldanex.android.matilda.composables.ButtonType

/**
 * One stage of the update: the machine's logo, the stage's title, text and icon (turning while
 * the update runs), and the stage's buttons under their title.
 */
@Composable
fun DownloadingScreen(
    title: String,
    subtext: String,
    icon: Painter,
    machineTypeIcon: Painter,
    shouldRotate: Boolean,
    buttonTitle: String?,
    buttons: List<ButtonType>,
    navAction: (String) -> Unit,
) {
    // The infinite transition is created inside the branch, so toggling shouldRotate adds it to or
    // removes it from composition. Turning rotation off resets the angle to 0, and turning it back
    // on starts again from 0. The icon makes one full turn every 1500 ms at constant speed,
    // jumping back to 0 rather than reversing.
    val angle = if (shouldRotate) {
        rememberInfiniteTransition(label = "loading").animateFloat(
            0f, 360f, infiniteRepeatable(tween(1500, easing = LinearEasing), RepeatMode.Restart), label = "angle",
        ).value
    } else 0f
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(machineTypeIcon, contentDescription = null, modifier = Modifier.size(80.dp))
        Text(title, style = MaterialTheme.typography.h5, textAlign = TextAlign.Center)
        Text(subtext, style = MaterialTheme.typography.body1, textAlign = TextAlign.Center)
        // Only the stage icon turns; rotate spins it about its centre by the current angle.
        Image(icon, contentDescription = null, modifier = Modifier.size(64.dp).rotate(angle))
        // navAction is passed on unchanged, so this screen does not handle button presses itself.
        ButtonRow(buttonTitle, buttons, navAction)
    }
}
