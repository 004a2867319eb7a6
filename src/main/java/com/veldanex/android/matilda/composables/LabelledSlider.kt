/*
 * Draws a themed slider with a caption above it and two end labels below, and dims everything when
 * it is disabled. The caller owns the value: the slider shows only the value it is given and
 * reports drags through onValueChanged, so the caller must pass the new value back in. A preview
 * renders one sample slider on a white background.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme

@Composable
fun LabelledSlider(
    enabled: Boolean,
    value: Float,
    displayValue: String,
    range: Pair<Int, Int>,
    displayRange: Pair<String, String>,
    onValueChanged: (Float) -> Unit
) {
    PerfectUdderAppTheme {
        // The chosen alpha is provided to all children below, so the caption and end labels fade
        // along with the disabled slider.
        val contentAlpha = if (enabled) {
            ContentAlpha.high
        } else {
            ContentAlpha.disabled
        }
        CompositionLocalProvider(
            LocalContentAlpha provides contentAlpha
        ) {
            Column {
                Text(text = displayValue)
                // The integer range becomes a float range, so Pair(5, 50) gives 5f..50f.
                Slider(
                    value = value,
                    onValueChange = { onValueChanged(it) },
                    enabled = enabled,
                    valueRange = range.first.toFloat()..range.second.toFloat()
                )
                // SpaceBetween puts the first label at the left edge and the second at the right,
                // under the slider's ends.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(text = displayRange.first)
                    Text(text = displayRange.second)
                }
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
fun PreviewLabelledSlider() {
    Column(
        modifier = Modifier.background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The sample value 30f lies inside the 5 to 50 range.
        LabelledSlider(
            enabled = true,
            value = 30f,
            displayValue = "30 F",
            range = Pair(5, 50),
            displayRange = Pair("5 F", "50 F"),
            onValueChanged = {}
        )
    }
}
