/*
 * Renders a full-width settings row with an uppercased title at the start, and an uppercased label
 * beside a Switch at the end. The caller owns the checked state: toggling only reports the new
 * value through onCheckedChange. Both texts take their styles from adjustOnEnabled with the
 * current LocalContentAlpha, while enabled reaches only the Switch.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.veldanex.android.matilda.theme.adjustOnEnabled

@Composable
fun TitledAndLabelledSwitch(
    title: String,
    label: String,
    checked: Boolean,
    enabled: Boolean,
    shouldBeBold: Boolean = false,
    onCheckedChange: (Boolean) -> Unit,
) {
    // SpaceBetween pushes the title to the start edge and the nested label-and-switch group to the
    // end edge.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
    ) {
        // Bold needs both flags: with checked true and shouldBeBold false (the default), the
        // weight stays Normal.
        Text(
            text = title.uppercase(),
            style = MaterialTheme.typography.body1.adjustOnEnabled(LocalContentAlpha.current).copy(
                fontWeight = if (checked && shouldBeBold) FontWeight.Bold else FontWeight.Normal
            )
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
        ) {
            // Uses the same weight rule as the title, so both texts turn bold or normal together.
            Text(
                text = label.uppercase(),
                style = MaterialTheme.typography.body2.adjustOnEnabled(LocalContentAlpha.current).copy(
                    fontWeight = if (checked && shouldBeBold) FontWeight.Bold else FontWeight.Normal
                )
            )
            // The switch shows the checked value passed in, so it changes position only when the
            // caller recomposes with the new value.
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                enabled = enabled
            )
        }

    }
}
