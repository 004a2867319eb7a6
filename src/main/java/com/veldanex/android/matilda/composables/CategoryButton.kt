/*
 * Draws one full-width tappable row with a title on the left and a caret icon on the right,
 * calling onClick when tapped. The isHighlighted flag switches both the title colour and the icon
 * tint to BrandOrange; otherwise the title is black and the icon uses the theme's onBackground
 * colour.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.theme.BrandOrange
import com.veldanex.android.matilda.theme.Greige

/**
 * isHighlighted defaults to false, so callers can pass only title and onClick for a plain row.
 */
@Composable
fun CategoryButton(
    isHighlighted: Boolean = false,
    title: String,
    onClick: () -> Unit
) {
    // Modifier order matters: the outer vertical padding sits outside the clickable area and the
    // Greige background, while the inner 15dp padding is inside both, so the gap between rows is
    // not tappable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp)
            .clickable { onClick() }
            .background(Greige)
            .padding(15.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically

    ) {
        // Weights 0.9 and 0.1 give the title nine times the icon's share of the row width, so a
        // long title wraps within its slot instead of pushing the caret out.
        Text(
            text = title,
            modifier = Modifier.weight(0.9f),
            style = MaterialTheme.typography.button.copy(
                color = if (isHighlighted) BrandOrange else Color.Black
            ),
        )
        // The weight fixes this slot at a tenth of the row, so the later width(20.dp) is held to
        // that width by the incoming constraints, while the height stays 20dp.
        Icon(
            painter = painterResource(id = R.drawable.ic_caret_side),
            contentDescription = stringResource(R.string.next),
            modifier = Modifier
                .weight(0.1f)
                .width(20.dp)
                .height(20.dp),
            tint = if (isHighlighted) BrandOrange else MaterialTheme.colors.onBackground
        )
    }
}
