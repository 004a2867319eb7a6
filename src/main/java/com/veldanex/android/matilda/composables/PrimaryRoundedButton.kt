/*
 * Draws pill-shaped Material buttons: one driven by a PrimaryButtonState, a fixed end button that
 * is always enabled, and an outlined variant whose border and label switch between two oranges
 * with its enabled flag. Each pads itself, takes the fraction `fill` of the available width, and
 * passes its label style through adjustOnEnabled with the current content alpha, so disabled text
 * dims the same way everywhere. A preview shows the state-driven button inside the app theme.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme
import com.veldanex.android.matilda.theme.adjustOnEnabled
import com.veldanex.android.matilda.theme.BarelyOrange
import com.veldanex.android.matilda.theme.BrandOrange
import com.veldanex.android.matilda.theme.LightGrey

@Composable
fun PrimaryRoundedButton(
    fill: Float = .6F,
    textStyle: TextStyle = MaterialTheme.typography.h4,
    button: PrimaryButtonState
) {
    // fillMaxWidth(fill) with the default .6 on a 360dp parent gives 216dp. RoundedCornerShape(50)
    // is a percentage, so the corner radius is half the height and the ends are fully round.
    Button(
        onClick = button.onClick,
        modifier = Modifier
            .padding(horizontal = 5.dp)
            .fillMaxWidth(fill),
        enabled = button.enabled,
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = button.color,
        )
    ) {
        // The title is a string resource id resolved during composition. maxLines = 1 keeps long
        // labels from growing the button's height.
        Text(
            text = stringResource(id = button.title),
            color = MaterialTheme.colors.onPrimary,
            maxLines = 1,
            style = textStyle.adjustOnEnabled(LocalContentAlpha.current),
        )
    }
}

@Composable
fun PrimaryRoundedButtonEndProgram(
    fill: Float = .6F,
    textStyle: TextStyle = MaterialTheme.typography.h4,
    button: () -> Unit,
) {
    // Enabled is fixed to true, so the callback always fires, and the background comes from the
    // theme's primary colour rather than from a state object.
    Button(
        onClick = button,
        modifier = Modifier
            .padding(horizontal = 5.dp)
            .fillMaxWidth(fill),
        enabled = true,
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.primary,
        )
    ) {
        Text(
            text = stringResource(id = R.string.end),
            color = MaterialTheme.colors.onPrimary,
            style = textStyle.adjustOnEnabled(LocalContentAlpha.current),
        )
    }
}

@Composable
fun OutlinedRoundedButton(
    fill: Float = .6F,
    onClick: () -> Unit,
    enabled: Boolean,
    title: String,
    textStyle: TextStyle = MaterialTheme.typography.h6
) {
    // One colour feeds both the border and the text, so they stay matched; the paler orange marks
    // the disabled state.
    val color = if (enabled) BrandOrange else BarelyOrange
    Button(
        onClick = onClick,
        modifier = Modifier
            .padding(6.dp)
            .fillMaxWidth(fill),
        enabled = enabled,
        shape = RoundedCornerShape(50),
        border = BorderStroke(2.dp, color),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.onPrimary,
            disabledContentColor = LightGrey,
        ),
    ) {
        Text(
            text = title,
            color = color,
            style = textStyle.adjustOnEnabled(LocalContentAlpha.current)
        )
    }
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
fun PreviewPrimaryRoundedButton() {
    PerfectUdderAppTheme {
        // The trailing empty lambda gives the preview button no action.
        val state = PrimaryButtonState(
            color = MaterialTheme.colors.primary,
            title = R.string.add_new_record,
            enabled = true,
        ) {}
        PrimaryRoundedButton(button = state)
    }
}
