/*
 * Draws one row of an endless picker as a single-line Text with three styled parts: the item value
 * in BrandOrange, padding spaces, and a suffix that is either the unit or, on the day picker's
 * matching column, a colon. Each time the row is measured, it writes its height in pixels into the
 * shared itemHeightPixels state.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.sp
import com.veldanex.android.matilda.theme.BrandOrange

internal class PickerItemContent(
    private val itemHeightPixels: MutableIntState,
    private val textModifier: Modifier,
    private val textStyle: TextStyle,
    private val items: List<String>,
    private val unit: String,
    private val unitStringResource: String,
    private val isDayPicker: Boolean,
    private val isClockTime: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The size callback is remembered with itemHeightPixels as its key, so recomposition keeps
        // the same lambda until that state object changes.
        Text(

            text = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = BrandOrange,
                    ),
                ) {
                    // The index wraps with rem, so the list can be longer than items. With 24
                    // items, index 50 shows items[2]. A leading space comes before the value.
                    append(" ${items[index.rem(items.size)]}")
                }
                withStyle(
                    style = SpanStyle(),
                ) {

                    // Day picker pads the hour column so the separator lines up
                    if (unit == unitStringResource && isDayPicker) {
                        // The ranges are inclusive, so clock time appends six spaces and the other
                        // format appends fourteen.
                        if (isClockTime.value) {
                            for (i in 0..5) {
                                this.append(" ")
                            }
                        } else {
                            for (i in 0..13) {
                                this.append(" ")
                            }
                        }
                    } else {
                        // Every row that is not the day picker's matching column gets a single
                        // space.
                        this.append(" ")
                    }
                }
                withStyle(
                    style = SpanStyle(
                        color = Color.DarkGray,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.ExtraBold
                    ),
                ) {
                    // On the day picker, only the column whose unit equals unitStringResource gets
                    // a colon and the other columns get no suffix. Other pickers always show the
                    // unit text.
                    if (isDayPicker) {
                        if (unit == unitStringResource) {
                            this.append(":")
                        }
                    } else {
                        this.append(unit)
                    }
                }
            },
            modifier = Modifier.onSizeChanged(remember(itemHeightPixels) {
                { size: IntSize ->
                    itemHeightPixels.value = size.height
                }
            }).then(textModifier),

            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle
        )
    }
}
