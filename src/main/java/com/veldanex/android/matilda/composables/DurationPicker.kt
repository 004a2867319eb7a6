/*
 * Lets the user pick a step duration on two Android NumberPicker wheels, one for hours and one for
 * minutes, hosted in Compose through AndroidView. DurationPicker turns the minute range into
 * StepDuration bounds and narrows each wheel's range from them. On any wheel change it builds a
 * new duration, forces it into the range and reports it through onDurationChanged. SingleSelector
 * wraps one NumberPicker and writes bounds, listener and value into it on each update, so the
 * wheels follow selectedDuration.
 */
package com.veldanex.android.matilda.composables

import android.content.Context
import android.widget.NumberPicker
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.repository.StepDuration
import com.veldanex.android.matilda.repository.toStepDuration

@Composable
fun DurationPicker(selectedDuration: StepDuration,
                   onDurationChanged: (StepDuration) -> Unit,
                   timeRangeInMin: Pair<Int, Int>,
                   showLabel : Boolean = true
                   ) {

    val resources = LocalContext.current.resources
    // timeRangeInMin holds both bounds in minutes; turning them into StepDuration exposes their
    // hour and minute parts, which bound the two wheels separately.
    val minTime = timeRangeInMin.first.toStepDuration()
    val maxTime = timeRangeInMin.second.toStepDuration()

    Row (modifier = Modifier
        .wrapContentSize()
        .padding(horizontal = 30.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically) {

        // Keeps the current minutes and swaps in the new hour, then clamps the total; e.g. with a
        // maximum of 1h30 and 45 minutes set, choosing hour 1 reports 1h30 rather than 1h45.
        SingleSelector(
            value = selectedDuration.hour,
            minValue = minTime.hour,
            maxValue = maxTime.hour,
            label = { if (!showLabel) it.toString() else resources.getQuantityString(R.plurals.hours_x, it, it) },
            onValueChange = {
                // Clamped into the allowed range, as the minute picker's result is
                onDurationChanged(StepDuration(selectedDuration.min, it).getDurationMins()
                    .coerceIn(minTime.getDurationMins(), maxTime.getDurationMins()).toStepDuration())
            },
        )
        Spacer(modifier = Modifier.width(24.dp))
        // Minute bounds only apply at the edge hours of the range; otherwise the full 0..59 is allowed
        SingleSelector(
            value = selectedDuration.min,
            minValue = if (maxTime.hour == 0 || selectedDuration.hour == 0) minTime.min else 0,
            maxValue = if (maxTime.hour == 0 || selectedDuration.hour == maxTime.hour) maxTime.min else 59,
            label = { if (!showLabel) it.toString() else resources.getQuantityString(R.plurals.mins_x, it, it)
            },
            onValueChange = {
                // Clamp the resulting duration into the allowed range
                val newDuration = StepDuration(it, selectedDuration.hour)
                if (newDuration.getDurationMins() > maxTime.getDurationMins()) {
                    onDurationChanged(maxTime)
                } else if (newDuration.getDurationMins() < minTime.getDurationMins()) {
                    onDurationChanged(minTime)
                } else {
                    onDurationChanged(newDuration)
                }
            }
        )

    }
}

@Composable
fun SingleSelector(
    modifier: Modifier = Modifier,
    value: Int,
    minValue: Int,
    maxValue: Int,
    label: (Int) -> String = { it.toString() },
    onValueChange: (Int) -> Unit
) {
    // AndroidView calls the factory only when it creates the view, so later bound changes reach
    // the picker through update.
    val factory = remember(minValue, maxValue, label) {
        { context: Context ->
            NumberPicker(context).apply {
                setMinValue(minValue)
                setMaxValue(maxValue)
                setFormatter{label(it)}
                dispatchSetSelected(true)
            }
        }
    }

    // Bounds are written only when they differ. The listener is replaced each time so it calls the
    // latest onValueChange. Value is assigned last so it is applied against the current range.
    val update = remember(minValue, maxValue, onValueChange, value) {
        { picker: NumberPicker ->
            if (minValue != picker.minValue) {
                picker.minValue = minValue
            }
            if (maxValue != picker.maxValue) {
                picker.maxValue = maxValue
            }
            picker.setOnValueChangedListener { _, _, newValue ->  onValueChange(newValue) }
            picker.value = value
        }
    }

    AndroidView(
        factory = factory,
        modifier = modifier,
        update = update
    )
}

@Preview(showBackground = true)
@Composable
fun PreviewTimePicker() {
    // A range of 2 to 20 minutes with labels off, so both wheels show bare numbers.
    DurationPicker(StepDuration(10, 10), {}, (2 to 20), false)
}
