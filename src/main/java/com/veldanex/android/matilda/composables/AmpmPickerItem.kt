/*
 * Renders one row of a lazy picker list. The row index is wrapped onto the items list, and the
 * chosen string is drawn in BrandOrange as single-line ellipsized text. Each size change writes
 * the row's height into the shared itemHeightPixels state.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import com.veldanex.android.matilda.theme.BrandOrange

internal class AmpmPickerItem(
    private val itemHeightPixels: MutableState<Int>, private val textModifier: Modifier, private val textStyle: TextStyle, private val items: List<String>
) : @Composable() (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        @Suppress("NAME_SHADOWING")
        val index = index % items.size
        val text = buildAnnotatedString {
            withStyle(SpanStyle(color = BrandOrange)) {
                append(items[index])
            }
        }

        Text(
            text = text,
            modifier = Modifier
                .onSizeChanged { itemHeightPixels.value = it.height }
                .then(textModifier),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle
        )
    }
}
