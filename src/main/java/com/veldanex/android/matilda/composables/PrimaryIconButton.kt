/*
 * Draws a 72 dp image that reacts to taps, with an optional caption centred beneath it.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.veldanex.android.matilda.theme.adjustOnEnabled

/**
 * A picture to tap, with its caption under it when there is one.
 */
@Composable
fun PrimaryIconButton(onClick: () -> Unit, iconResourceId: Painter, text: String?) {
    // The clickable modifier sits on the Column rather than on the Image, so the caption area also
    // triggers onClick.
    Column(modifier = Modifier.clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        // The caption doubles as the content description, so with a null caption the image has
        // none for accessibility services.
        Image(iconResourceId, contentDescription = text, modifier = Modifier.size(72.dp))
        // Passes the current LocalContentAlpha to adjustOnEnabled, so an enclosing provider of
        // that alpha affects the caption's style.
        text?.let { Text(it, style = MaterialTheme.typography.body2.adjustOnEnabled(LocalContentAlpha.current)) }
    }
}
