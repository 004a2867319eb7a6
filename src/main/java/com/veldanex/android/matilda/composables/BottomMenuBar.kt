/*
 * Draws a dark bottom bar from a list of MenuBarItem values, turning each entry into a logo
 * button, an icon button or an empty weighted spacer. BottomMenuBar walks the list in order. It
 * hands logo entries to BottomMenuBarLogoIcon and icon entries to BottomMenuBarIcon, which dims
 * the icon and can add an update dot. When the list holds exactly one entry, the app version is
 * also drawn at the left edge inside the same Box. The preview feeds it a logo plus five icon
 * entries.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veldanex.android.matilda.BuildConfig
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme

/**
 * Entries appear left to right in list order; an empty list draws only the dark strip with its
 * 8.dp padding above and below.
 */
@Composable
fun BottomMenuBar(menuItems: List<MenuBarItem>) {
    // The version shown is the build's version name.
    val versionName = BuildConfig.VERSION_NAME
    PerfectUdderAppTheme {
        // Column and Row are both children of this Box, so they overlap; the Row is centred on the
        // full width and drawn after the Column, so it lies on top where they meet.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.DarkGray)
                .padding(horizontal = 0.dp, vertical = 8.dp)
        ) {
            // Version label is only shown when the bar holds a single item
            if (menuItems.size == 1) {
                Column(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "App Version",
                        color = MaterialTheme.colors.onPrimary,
                        fontSize = 12.sp,
                        style = MaterialTheme.typography.body2
                    )
                    // The version sits under its label, centred across the Column, whose width is
                    // set by the wider of the two texts.
                    Text(
                        text = versionName.toString(),
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = MaterialTheme.colors.onPrimary,
                        fontSize = 16.sp,
                        style = MaterialTheme.typography.h5
                    )
                }
            }
            // All entries are weighted. With three icon entries and a filler of weight 2, the
            // total weight is 5, so the filler gets 2/5 of the width and each button may use up to
            // 1/5.
            Row(
                modifier = Modifier
                    .align(Alignment.Center),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                menuItems.forEach { menuItem ->
                    when (menuItem) {
                        is MenuBarItem.LogoItem -> {
                            // The logo button passes no enabled flag, so it always takes clicks,
                            // and its Image is never dimmed.
                            IconButton(
                                modifier = Modifier
                                    .padding(horizontal = 1.dp)
                                    .weight(1f, false),
                                onClick = menuItem.onClick
                            ) {
                                BottomMenuBarLogoIcon(menuItem)
                            }
                        }

                        is MenuBarItem.IconItem -> {
                            // This alpha replaces the tint's own alpha through copy rather than
                            // multiplying it, so a tint at 0.5 alpha is drawn at 1 when enabled
                            // and 0.4 when disabled.
                            val alpha = if (menuItem.enabled) 1f else 0.4f
                            // While disabled, the button ignores taps, and the 0.4 alpha above is
                            // what makes that visible.
                            IconButton(
                                modifier = Modifier
                                    .padding(horizontal = 1.dp)
                                    .weight(1f, false),
                                onClick = menuItem.onClick,
                                enabled = menuItem.enabled,
                            ) {
                                BottomMenuBarIcon(menuItem, alpha)
                            }
                        }

                        is MenuBarItem.FillerItem -> {
                            // fill = true makes the empty spacer take its whole weighted share,
                            // which pushes the neighbouring buttons apart.
                            Box(modifier = Modifier.weight(menuItem.weight, true))
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun BottomMenuBarLogoIcon(item: MenuBarItem.LogoItem) {
    // The logo's accessibility text comes from a string resource, while icon entries supply their
    // own description.
    Image(item.icon, contentDescription = stringResource(R.string.logo))
}

/**
 * The icon in its tint at the given alpha, with a dot at its corner when an update is available.
 */
@Composable
private fun BottomMenuBarIcon(item: MenuBarItem.IconItem, alpha: Float) {
    Box {
        Icon(item.icon, contentDescription = item.description, tint = item.tint.copy(alpha = alpha))
        if (item.isUpdateAvailable) {
            // Aligned to TopEnd and shifted 4.dp right and 4.dp up, the 8.dp dot spans 4.dp either
            // side of the icon's top-right corner, so it is centred on that corner and extends
            // past the icon.
            Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = 4.dp, y = (-4).dp)
                    .size(8.dp)
                    .background(Color.Red, CircleShape)
            )
        }
    }
}

@Preview
@Composable
fun BottomMenuBarPreview() {
    // Only the Settings entry passes enabled, and none passes tint or isUpdateAvailable, so the
    // rest rely on the defaults of MenuBarItem.IconItem.
    BottomMenuBar(
        listOf(
            MenuBarItem.LogoItem(
                icon = painterResource(R.drawable.ic_dairy_tech),
                onClick = {}
            ),
            MenuBarItem.IconItem(
                icon = painterResource(R.drawable.ic_test),
                description = "Test",
                onClick = {}
            ),
            MenuBarItem.IconItem(
                icon = painterResource(R.drawable.ic_history),
                description = "History",
                onClick = {}
            ),
            MenuBarItem.IconItem(
                icon = painterResource(R.drawable.ic_settings),
                description = "Settings",
                enabled = true,
                onClick = {}
            ),
            MenuBarItem.IconItem(
                icon = painterResource(R.drawable.ic_manual),
                description = "Manual",
                onClick = {}
            ),
            MenuBarItem.IconItem(
                icon = painterResource(R.drawable.ic_support),
                description = "Support",
                onClick = {}
            )
        )
    )
}
