/*
 * Draws a scrollable settings panel with three parts: a centered heading, a temperature row with a
 * title, a caption and a switch, and a logo below them. The caller owns the switch state. The
 * switch shows tempOn, and tempToggled receives each requested value. It only changes when the
 * caller passes back an updated tempOn. The preview wraps the panel in the app theme with sample
 * values.
 */
package com.veldanex.android.matilda.machine.settings

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme
import com.veldanex.android.matilda.theme.adjustOnEnabled

@Composable
fun BasicSettings(
    enabled: Boolean,
    tempOn: Boolean,
    @StringRes tempTitle: Int,
    tempLabel: String,
    tempToggled: (Boolean) -> Unit,
    @DrawableRes logo: Int
) {
    // The scroll position starts at the top and is remembered across recompositions, so it is not
    // reset when the switch state changes.
    val scroll = rememberScrollState(0)
    // Padding comes before fillMaxHeight and verticalScroll, so the scrolling area sits inside the
    // 25dp side and bottom inset and the 5dp top inset.
    Column(
        modifier = Modifier
            .padding(25.dp, 5.dp, 25.dp, 25.dp)
            .fillMaxHeight()
            .verticalScroll(scroll),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.general_settings),
                style = MaterialTheme.typography.button
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title resource is resolved first and substituted into the temp_with_type format
            // string. The combined text is then uppercased for display.
            val temp = stringResource(R.string.temp_with_type, stringResource(tempTitle))
            Text(
                text = temp.uppercase(),
                style = MaterialTheme.typography.body1.adjustOnEnabled(LocalContentAlpha.current)
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = tempLabel,
                    style = MaterialTheme.typography.body2.adjustOnEnabled(LocalContentAlpha.current)
                )
                // Only the switch is disabled by enabled. Both texts stay shown, and their styles
                // go through adjustOnEnabled with the current content alpha.
                Switch(
                        checked = tempOn,
                        onCheckedChange = tempToggled,
                        enabled = enabled
                )
            }
        }
        Spacer(modifier = Modifier.weight(1f))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The logo is fixed at 80dp tall. It has a localized content description for
            // accessibility.
            Icon(
                painter = painterResource(logo),
                contentDescription = stringResource(R.string.logo),
                modifier = Modifier.height(80.dp)
            )
        }
    }
}

@Preview
@Composable
fun BasicSettingsPreview() {
    PerfectUdderAppTheme {
        // The no-op toggle means the preview switch stays checked when tapped. tempLabel is
        // resolved here with stringResource because that parameter takes a plain string, while
        // tempTitle takes a resource ID.
        BasicSettings(
            enabled = true,
            tempOn = true,
            tempTitle = R.string.udder_wash,
            tempLabel = stringResource(id = R.string.degree_celsius),
            tempToggled = {},
            logo = R.drawable.logo
        )
    }
}
