/*
 * Draws a gray side panel inside the app theme: a row with the app version above a tappable "user
 * manual" row. Tapping the second row calls the caller's lambda, so the action lives with the
 * caller. A preview renders the panel with a handler that does nothing.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme

@Composable
fun SideBar(
    userManualOnClick: () -> Unit
) {
    // The theme wraps the content so that MaterialTheme.typography and MaterialTheme.colors below
    // take the app theme's values.
    PerfectUdderAppTheme {
        // Background comes before padding in the chain, so the gray also fills the 20dp by 10dp
        // inset, and wrapContentSize sizes the column to its rows.
        Column(
            modifier = Modifier
                .background(Color.Gray)
                .padding(20.dp, 10.dp)
                .wrapContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.padding(15.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The version text fills the app_version string resource with the fixed argument
                // "3.0.0".
                Text(
                    text = stringResource(id = R.string.app_version, "3.0.0"),
                    style = MaterialTheme.typography.h6
                )
            }
            Row(
                modifier = Modifier
                    .clickable {
                        userManualOnClick()
                    }
                    .padding(15.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceAround
            ) {
                // The icon reuses the user_manual string as its content description, the same text
                // the label shows.
                Image(
                    painter = painterResource(id = R.drawable.ic_book),
                    contentDescription = stringResource(id = R.string.user_manual),
                    modifier = Modifier
                        .padding(end = 20.dp)
                        .width(30.dp)
                        .height(26.dp)
                )
                // The text uses the theme's onBackground color, but it sits on the fixed gray
                // background set above.
                Text(
                    text = stringResource(id = R.string.user_manual),
                    style = MaterialTheme.typography.h6,
                    color = MaterialTheme.colors.onBackground,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

@Preview
@Composable
fun PreviewSideBar() {
    // The empty trailing lambda makes taps in the preview do nothing.
    SideBar {

    }
}
