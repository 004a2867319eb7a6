/*
 * Shows a date header made of the full month name and the day number, centred across the width,
 * followed by a thin full-width divider line, both inside the app theme. Both elements come only
 * from the month and day arguments.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme
import java.time.Month
import java.time.format.TextStyle
import java.util.Locale

@Composable
fun DateHeader(month: Month, day: Int) {
    PerfectUdderAppTheme {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Locale.US keeps the month name in English whatever the device locale is, so
            // Month.MARCH with day 5 reads "March 5".
            Text(
                text = "${month.getDisplayName(TextStyle.FULL, Locale.US)} $day",
                modifier = Modifier.padding(horizontal = 25.dp, vertical = 10.dp),
                style = MaterialTheme.typography.h3,
            )
        }
        // A 0.5dp-tall box filled with the theme's onBackground colour serves as the divider, and
        // it is emitted after the Row.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.5.dp)
                .background(color = MaterialTheme.colors.onBackground)
        )
    }
}
