/*
 * Renders a telemetry panel: a two-row header showing a mode and a state, then a two-column grid
 * of title/value pairs. TelemetryTable wraps everything in the app theme and sets the content
 * alpha once from the enabled flag. The header and each grid cell read that alpha back through
 * LocalContentAlpha and pass it to adjustOnEnabled on their text styles, so the one flag reaches
 * every label. The preview supplies five sample points.
 */
package com.veldanex.android.matilda.composables

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme
import com.veldanex.android.matilda.theme.adjustOnEnabled

@Composable
fun TelemetryTable(enabled: Boolean, @StringRes modeRes: Int, @StringRes stateRes: Int, points: List<TelemetryPoint>) {
    PerfectUdderAppTheme {
        // When enabled is true this provides ContentAlpha.high, otherwise ContentAlpha.disabled.
        // Every LocalContentAlpha.current read below sees this value.
        CompositionLocalProvider(LocalContentAlpha provides if (enabled) ContentAlpha.high else ContentAlpha.disabled) {
            Column {
                TelemetryHeader(modeInt = modeRes, stateRes = stateRes)
                // Fixed(2) fills cells row by row, so five points give three rows, and the last
                // row holds only the fifth point.
                LazyVerticalGrid(columns = GridCells.Fixed(2)) {
                    // Each point becomes a row with its resolved title on the left and its raw
                    // value string on the right, pushed apart by SpaceBetween. An empty list
                    // renders only the header.
                    items(points) { point ->
                        Row(
                            Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Text(
                                text = stringResource(point.titleRes),
                                style = MaterialTheme.typography.h6.adjustOnEnabled(LocalContentAlpha.current)
                            )
                            Text(
                                text = point.value,
                                style = MaterialTheme.typography.body1.adjustOnEnabled(LocalContentAlpha.current)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Emits two Rows without a wrapping container, so they stack only because the caller places them
 * inside a Column.
 */
@Composable
fun TelemetryHeader(@StringRes modeInt: Int, @StringRes stateRes: Int) {
    // Only this row gets top padding and only the second gets bottom padding, so the pair shares
    // 10dp of outer spacing and sits flush together.
    Row(Modifier.padding(start = 30.dp, top = 10.dp, end = 30.dp).fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        Text(
            text = stringResource(R.string.mode),
            style = MaterialTheme.typography.h6.adjustOnEnabled(LocalContentAlpha.current)
        )
        // modeInt is a string resource id, resolved the same way as stateRes below.
        Text(
            text = stringResource(modeInt),
            style = MaterialTheme.typography.body1.adjustOnEnabled(LocalContentAlpha.current)
        )
    }
    Row(Modifier.padding(start = 30.dp, end = 30.dp, bottom = 10.dp).fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        Text(
            text = stringResource(R.string.state),
            style = MaterialTheme.typography.h6.adjustOnEnabled(
                LocalContentAlpha.current
            )
        )
        Text(
            text = stringResource(stateRes),
            style = MaterialTheme.typography.body1.adjustOnEnabled(
                LocalContentAlpha.current
            )
        )
    }
}

@Preview
@Composable
fun TestTelemetryTable() {
    // The values are literal strings rather than resources, as TelemetryPoint carries already
    // formatted values.
    TelemetryTable(
        enabled = true,
        modeRes = R.string.warm_from_frozen,
        stateRes = R.string.cool,
        points = listOf(
            TelemetryPoint(R.string.relay_one, "Value 1"),
            TelemetryPoint(R.string.relay_two, "Value 2"),
            TelemetryPoint(R.string.relay_three, "Value 3"),
            TelemetryPoint(R.string.ssr, "Value 4"),
            TelemetryPoint(R.string.heat_output, "Value 5")
        )
    )
}
