/*
 * Builds a scroll-wheel time selector in Compose. PUTimePicker reads a start time and a
 * minute-of-day range from a SliderValues, then lays out a minute wheel, an hour wheel and, unless
 * clock time is set, an AM/PM wheel side by side. Each wheel is an endless LazyColumn. A
 * snapshotFlow maps the row in its middle back to an item and reports it through onChange, which
 * writes the choice into the SliderValues and calls its updateState. The hour wheel writes back
 * selectedHour, so getMinValue can narrow the minute choices at the first and last hour of the
 * range.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.machine.toSymbolString
import com.veldanex.android.matilda.repository.repository.TemperatureUnit
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.toLocalTime
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.toMinuteOfDay
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Reads the hour from characters 0-1 and the minute from characters 3-4 of startTime, so it
 * expects a string beginning like "08:45". Both parts are parsed to Int and become the initial
 * selections. Every onChange sets isMachineSettingChanged to true before pushing the value into
 * pickerValue. Each wheel's flow emits once when the wheel first appears, so that first emission
 * also sets the flag.
 */
@Composable
fun PUTimePicker(
    pickerValue: SliderValues,
    userScrollEnabled: Boolean = true,
    isDayPicker: Boolean = false,
    isClockTime: MutableState<Boolean> = mutableStateOf(false),
    ampm: MutableState<ArrayList<String>> = mutableStateOf(arrayListOf("AM", "PM")),
    index: Int = 0,
    isMachineSettingChanged: MutableState<Boolean>
) {
    PerfectUdderAppTheme {
        // Wheels that cannot be scrolled draw with the disabled content alpha, so they appear
        // dimmed.
        CompositionLocalProvider(
            LocalContentAlpha provides if (userScrollEnabled) ContentAlpha.high else ContentAlpha.disabled,
            content = {
                val hourstartingValue = remember { mutableStateOf(pickerValue.startTime.substring(0, 2)) }
                val minutestartingValue = remember { mutableStateOf(pickerValue.startTime.substring(3, 5)) }
                var selectedHour by remember { mutableStateOf(hourstartingValue.value.toInt()) }
                val hourstringArray =
                    (pickerValue.range.first / 60..pickerValue.range.second / 60).map { it.toString() }
                val (minstart, minend) = getMinValue(selectedHour, pickerValue.range)
                val minutestringArray = (minstart..minend).map { it.toString() }
                val hourstartingValueInt = hourstartingValue.value.toInt()
                val minutestartingValueInt = minutestartingValue.value.toInt()

                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                ) {
                    // hourstringArray spans whole hours from range.first / 60 to range.second /
                    // 60, so a range of 495 to 1060 gives "8" to "17". The strings carry no
                    // leading zero, which matches the Int.toString lookup in Picker. The minute
                    // wheel sits before the hour wheel, and the row is centred as a group.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        /*------------------- Picker for minute values-------------------------*/
                        Picker(
                            minutestringArray,
                            visibleItemsCount = 3,
                            textModifier = Modifier.padding(8.dp),
                            textStyle = TextStyle(fontSize = 20.sp),
                            unit = "",
                            userScrollEnabled = userScrollEnabled,
                            onChange = { value ->
                                isMachineSettingChanged.value = true
                                pickerValue.selectedMinute.value = value
                                pickerValue.updateState()
                            },
                            selectedValue = minutestartingValueInt,
                            pickerValue = pickerValue
                        )

                        /*--------------------------Picker for Hours-------------------------*/
                        Picker(
                            hourstringArray,
                            visibleItemsCount = 3,
                            textStyle = TextStyle(fontSize = 20.sp),
                            unit = "hr",
                            userScrollEnabled = userScrollEnabled,
                            isDayPicker = isDayPicker,
                            isClockTime = isClockTime,
                            onChange = { value ->
                                selectedHour = value.toInt()
                                isMachineSettingChanged.value = true
                                pickerValue.selectedHour.value = value
                                pickerValue.updateState()
                            },
                            selectedValue = hourstartingValueInt,
                            pickerValue = pickerValue
                        )

                        /*-----------------------------Picker for AM_PM values---------------------------------*/
                        if (!isClockTime.value) {
                            // index selects both the initial AM/PM string and startIndex. This
                            // wheel gets its own remembered PickerState.
                            AMPMPicker(ampm.value,
                                startIndex = index,
                                state = rememberPickerState(),
                                userScrollEnabled = userScrollEnabled,
                                onChange = { value ->
                                    isMachineSettingChanged.value = true
                                    pickerValue.selectedAMPMTime.value = value
                                    pickerValue.updateState()
                                }, selectedValue = ampm.value[index], pickerValue = pickerValue
                            )
                        }
                    }
                }
            }
        )
    }
}

/**
 * Returns the first and last selectable minute for [currentHour], given a range of minutes of the day.
 */
fun getMinValue(currentHour: Int, range: Pair<Int, Int>): Pair<Int, Int> {
    // Splits both ends of the range into hour and minute, e.g. (495, 1060) becomes 8:15 to 17:40.
    val startHour = range.first / 60
    val endHour = range.second / 60
    var startMinute = range.first % 60
    var endMinute = range.second % 60
    // When both ends fall in the same hour, the range's own minutes apply to any currentHour, e.g.
    // (495, 520) gives 15 to 40.
    if (startHour != endHour) {
        // The first hour keeps its start minute and opens up to 59. The last hour starts at 0 and
        // keeps its end minute. Any other hour, including one outside the range, gets 0 to 59.
        // With (495, 1060), hour 8 gives 15..59, hour 12 gives 0..59 and hour 17 gives 0..40.
        if (currentHour != startHour) {
            startMinute = 0
            if (currentHour != endHour) {
                endMinute = 59
            }
        } else {
            endMinute = 59
        }
    }
    return Pair(startMinute, endMinute)
}

/**
 * Renders one endless, snapping wheel 40dp wide with visibleItemsCount rows. The selection is the
 * middle row, which two dividers bracket.
 */
@Composable
fun Picker(
    items: List<String>,
    state: PickerState = rememberPickerState(),
    modifier: Modifier = Modifier,
    startIndex: Int = 0,
    visibleItemsCount: Int = 3,
    textModifier: Modifier = Modifier,
    textStyle: TextStyle = LocalTextStyle.current,
    dividerColor: Color = LocalContentColor.current,
    unit: String,
    userScrollEnabled: Boolean,
    onChange: (String) -> Unit,
    selectedValue: Int,
    pickerValue: SliderValues,
    isDayPicker: Boolean = false,
    isClockTime: MutableState<Boolean> = mutableStateOf(false),
) {
    // With three rows the middle offset is 1, so the selection is one row below the first visible
    // row.
    val visibleItemsMiddle = visibleItemsCount / 2
    // Int.MAX_VALUE rows, combined with the modulo in getItem, make the wheel appear endless.
    val listScrollCount = Int.MAX_VALUE
    var listStartIndex = 0
    // A selectedValue of 0 keeps index 0, the first item, whether or not "0" is among the items.
    // So minutes "30".."59" with selectedValue 0 start on "30". Other values are looked up by
    // their decimal string, and an absent value gives -1.
    if (selectedValue != 0) {
        listStartIndex = items.indexOf(selectedValue.toString())
    }

    // The list is endless, so items repeat
    fun getItem(index: Int) = items[index % items.size]

    // This localised label is used only by a day picker in clock-time mode.
    val unitStringResource = stringResource(R.string.hours)

    // The list starts visibleItemsMiddle rows above the value, so the value sits in the middle row.
    val listState = rememberLazyListState((listStartIndex - visibleItemsMiddle).mod(items.size))
    // Snapping makes a fling settle on a row boundary, so firstVisibleItemIndex names a whole row.
    val flingBehavior: FlingBehavior =
        rememberSnapFlingBehavior(
            listState,
        )
    // Holds the row height in pixels, 0 until a row reports its size through onSizeChanged. The
    // column height and the divider offsets both derive from it.
    val itemHeightPixels = remember { mutableIntStateOf(0) }
    // Converts with the current density, e.g. 63 px at density 2.625 becomes 24dp.
    val itemHeight = pixelsToDp(itemHeightPixels.value)

    // This launches when selectedValue changes, not on every recomposition, so a value the user
    // scrolled to stays; it only acts after the first snapshot emission has set
    // state.selectedItem (empty until then) and the current selection differs from selectedValue,
    // so the mismatch is snapped back to selectedValue and reported through onChange.
    LaunchedEffect(selectedValue) {
        print(items)
        print(selectedValue)
        if (state.selectedItem != selectedValue.toString() && state.selectedItem != "" && listStartIndex >= 0) {
            // Uses the same mod formula as the initial list state, so selected minute "5" of
            // "0".."59" scrolls to row 4.
            listState.scrollToItem((listStartIndex - visibleItemsMiddle).mod(items.size))
            onChange(selectedValue.toString())
        }
    }
    // The brush is opaque in the centre and transparent at the top and bottom. remember builds it
    // once.
    val brush = remember {
        Brush.verticalGradient(
            0.0f to Color.Transparent,
            0.5f to Color.Black,
            1.0f to Color.Transparent
        )
    }

    // Keyed on listState, so the collector lives as long as this list state.
    LaunchedEffect(listState) {
        // The flow starts with the current index, so onChange fires once on first display.
        // distinctUntilChanged drops repeats while the same row stays in the middle. For example,
        // first visible index 4 of "0".."59" reports "5".
        snapshotFlow { listState.firstVisibleItemIndex }
            .map { index -> getItem(index + visibleItemsMiddle) }
            .distinctUntilChanged()
            .collect { item ->
                onChange(item)
                // This is stored after onChange, so the selectedValue effect above compares
                // against the last reported item.
                state.selectedItem = item
            }
    }
    Box(modifier = modifier.width(40.dp)) {
        // The height is visibleItemsCount row heights, so exactly that many rows show.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    itemHeight * visibleItemsCount
                )
                .fadingEdge(brush), state = listState,
            flingBehavior = flingBehavior,
            userScrollEnabled = userScrollEnabled,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // index is the absolute row; getItem folds it back into items.
            items(
                count = listScrollCount,
                itemContent = { index ->
                    val item = getItem(index)
                    Text(
                        text = when {
                            // A day picker in clock-time mode takes precedence over unit and shows
                            // the localised hours label. The minute wheel passes an empty unit, so
                            // it shows bare numbers.
                            isDayPicker && isClockTime.value -> "$item $unitStringResource"
                            unit.isNotEmpty() -> "$item $unit"
                            else -> item
                        },
                        style = textStyle,
                        modifier = textModifier
                            .onSizeChanged { size -> itemHeightPixels.intValue = size.height }
                    )
                }
            )
        }
        // The top divider sits at middle times the row height and the bottom one at middle + 1.
        // For three 24dp rows that is 24dp and 48dp, bracketing the middle row.
        Divider(
            Modifier.offset(y = itemHeight * visibleItemsMiddle),
            color = dividerColor
        )
        Divider(
            Modifier.offset(y = itemHeight * (visibleItemsMiddle + 1)),
            color = dividerColor
        )
    }
}

/**
 * Uses the same wheel mechanics as Picker, but matches strings directly and shows two rows by
 * default. Its width comes only from the modifier passed in.
 */
@Composable
fun AMPMPicker(
    items: List<String>,
    state: PickerState = rememberPickerState(),
    modifier: Modifier = Modifier,
    startIndex: Int = 0,
    visibleItemsCount: Int = 2,
    textModifier: Modifier = Modifier,
    textStyle: TextStyle = LocalTextStyle.current,
    dividerColor: Color = LocalContentColor.current,
    userScrollEnabled: Boolean,
    onChange: (String) -> Unit,
    selectedValue: String,
    pickerValue: SliderValues
) {
    val visibleItemsMiddle = visibleItemsCount / 2
    val listScrollCount = Int.MAX_VALUE
    // A selectedValue not in items gives -1, which the listStartIndex check in the effect below
    // skips.
    val listStartIndex = items.indexOf(selectedValue.toString())

    // The list is endless, so items repeat
    fun getItem(index: Int) = items[index % items.size]

    // With ["AM", "PM"], "PM" gives first row (1 - 1).mod(2) = 0, showing AM over PM. "AM" gives
    // row 1, showing PM over AM. Either way the lower row holds the value.
    var listState = rememberLazyListState((listStartIndex - visibleItemsMiddle).mod(items.size))
    val flingBehavior: FlingBehavior =
        rememberSnapFlingBehavior(
            listState,
        )
    // This is the same row-height state as in Picker.
    val itemHeightPixels = remember { mutableStateOf(0) }
    val itemHeight = pixelsToDp(itemHeightPixels.value)

    // This runs when selectedValue changes like the one in Picker, but here onChange always
    // receives selectedValue as given.
    LaunchedEffect(selectedValue) {
        print(items)
        print(selectedValue)
        if (state.selectedItem != selectedValue.toString() && state.selectedItem != "" && listStartIndex >= 0) {
            listState.scrollToItem((listStartIndex - visibleItemsMiddle).mod(items.size))
            onChange(selectedValue)
        }
    }
    val brush = remember {
        Brush.verticalGradient(
            0.0f to Color.Transparent,
            0.5f to Color.Black,
            1.0f to Color.Transparent
        )
    }

    // The middle offset of visibleItemsCount / 2 is 1 for two rows, so the lower row is the
    // selected one, and the list starts one row above the start value.
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex }
            .map { index -> getItem(index + visibleItemsMiddle) }
            .distinctUntilChanged()
            .collect { item ->
                onChange(item)
                state.selectedItem = item
            }
    }
    Box(modifier = modifier) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    itemHeight * visibleItemsCount
                )
                .fadingEdge(brush), state = listState,
            flingBehavior = flingBehavior,
            userScrollEnabled = userScrollEnabled,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            items(
                count = listScrollCount,
                itemContent = { index ->
                    Text(
                        text = getItem(index),
                        style = textStyle,
                        modifier = textModifier
                            .onSizeChanged { size -> itemHeightPixels.value = size.height }
                    )
                }
            )
        }
        // For two rows the dividers sit at one and two row heights, so they surround the lower
        // row.
        Divider(
            Modifier.offset(y = itemHeight * visibleItemsMiddle),
            color = dividerColor
        )
        Divider(
            Modifier.offset(y = itemHeight * (visibleItemsMiddle + 1)),
            color = dividerColor
        )
    }
}

/**
 * Offscreen compositing makes the DstIn blend act only on this layer's own pixels, not on what
 * lies behind it.
 */
private fun Modifier.fadingEdge(brush: Brush) = this
    .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
    .drawWithContent {
        drawContent()
        // DstIn keeps the content scaled by the brush's alpha, so rows fade to transparent at the
        // top and bottom edges.
        drawRect(brush = brush, blendMode = BlendMode.DstIn)
    }

@Composable
private fun pixelsToDp(i: Int): Dp {
    // It reads LocalDensity, which is why it must be composable.
    return with(LocalDensity.current) { i.toDp() }
}

/**
 * remember ties one PickerState to the call site, so it survives recompositions.
 */
@Composable
fun rememberPickerState() = remember { PickerState() }

@Preview
@Composable
fun PreviewPUTimePicker() {
    TemperatureUnit.Celsius.toSymbolString()
    val modifier = Modifier
        .background(Color.White)
        .fillMaxSize()
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The range 0 to 23 * 60 + 59 = 1439 covers every minute of the day, giving hours 0 to 23.
        val values = SliderValues(R.string.second_feed_time,
            LocalTime.now().toMinuteOfDay().toFloat(),
            LocalTime.now().format(DateTimeFormatter.ofPattern("hh:mm a")),
            0 to 23 * 60 + 59,
            0.toLocalTime().format(DateTimeFormatter.ofPattern("hh:mm a")) to
                    0.toLocalTime().format(DateTimeFormatter.ofPattern("hh:mm a")),
            true,
            {

            }
        )

        // The positional true is userScrollEnabled. isClockTime defaults to false, so the AM/PM
        // wheel is shown.
        PUTimePicker(
            pickerValue = values,
            true, isMachineSettingChanged = remember { mutableStateOf(false) }
        )
    }
}

fun getMinutesFromPicker(currentHour: Int, currentMinute: Int): Float {
    // Reverses the hour/minute split in getMinValue, e.g. hour 17 and minute 40 give 1060f.
    return ((currentHour * 60) + currentMinute).toFloat()
}
