/*
 * Draws the machine test-cycle screen: a scrolling column of test buttons with their readings and
 * a start button, an optional loading overlay, and a floating button that jumps to the start
 * button. TestCycleScreen owns the scroll state and a shared visibility flag. TestCycleContent
 * writes that flag through the isVisible modifier whenever the start button's layout position is
 * reported. The screen reads the flag to decide whether to show the floating button, whose click
 * calls onFabClick to scroll to the end. When the screen leaves composition, the stopTest callback
 * runs.
 */
package com.veldanex.android.matilda.machine.machineScreens

import android.content.res.Resources
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ConnectingScreen
import com.veldanex.android.matilda.composables.PrimaryButtonState
import com.veldanex.android.matilda.composables.PrimaryIconButton
import com.veldanex.android.matilda.composables.PrimaryRoundedButton
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Entry composable for the test cycle. state drives the buttons, the enabled dimming and the
 * overlay, and stopTest is invoked only once, when this composable is disposed.
 */
@Composable
fun TestCycleScreen(state: TestCycleViewState, stopTest: () -> Unit) {
    // Scroll state of content, useful to store if you need to save the scroll between points just save it inside a scrollState and pass it to the Content
    val scrollState = rememberScrollState()
    // To not show or show a button scrollToTop button
    val isScrollButton = remember { mutableStateOf(false) }

    PerfectUdderAppTheme {
        /**
         * Creating a composition local provider for [LocalContentAlpha] with high alpha when the
         * state is enabled and disabled alpha otherwise.
         */
        val alpha = if (state.enabled) ContentAlpha.high else ContentAlpha.disabled

        // Everything inside TestCycleContent inherits this alpha, so a disabled state dims the
        // whole list at once; clicks are gated separately in TestCycleContent.
        CompositionLocalProvider(LocalContentAlpha provides alpha) {

            TestCycleContent(scrollState, state, isScrollButton)
        }

        // The overlay shows only while loadingScreenText is non-null; its title is a format string
        // resource whose argument is the resolved string of the entry's type resource.
        state.loadingScreenText?.let {
            ConnectingScreen(
                title = stringResource(
                    it.loadingScreenText,
                    stringResource(id = it.type),
                )
            )
        }

        // The flag starts false and is set only by the isVisible callback in TestCycleContent, so
        // the button cannot appear before the first layout pass.
        if (isScrollButton.value)
            // Adding the scrollToTop button
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // align(BottomEnd) on this child overrides the Box's TopStart contentAlignment, so
                // the button sits at the bottom edge.
                FloatingActionButton(
                    onClick = { scrollState.onFabClick() },
                     modifier = Modifier
                         .height(70.dp)
                         .fillMaxWidth()
                         .padding(20.dp)
                         .align(Alignment.BottomEnd),
                    backgroundColor = MaterialTheme.colors.primary,
                    contentColor = Color.White,
                    content = {
                        Image(
                            modifier = Modifier
                                .width(70.dp)
                                .height(70.dp), painter =
                            painterResource(id = R.drawable.ic_scroll_down),
                            contentDescription = null,
                        )
                    }
                )
            }
    }

    /**
     * When view leaves screen, stop test
     */
    DisposableEffect(true) {
        // The constant key true means the effect is never restarted by recomposition, so this
        // dispose block runs only once, when the screen is removed.
        onDispose {
            stopTest()
        }
    }
}

/**
 * To check the visibility is the state
 */
fun Modifier.isVisible(threshold: Int, onVisibilityChange: (Boolean) -> Unit) = composed {
    // This callback runs after layout whenever the node's global position may have changed, which
    // includes scrolling, so the flag follows the user's scrolling.
    Modifier.onGloballyPositioned { layoutCoordinates ->
        // Max supported screen height
        val maxScreenHeight =
            Resources.getSystem().displayMetrics.heightPixels + (Resources.getSystem().displayMetrics.heightPixels * 0.25F)


        // These bounds are in root coordinates and not clipped, so content scrolled below the
        // screen reports its real bottom.
        val layoutBounds = layoutCoordinates.findRootCoordinates().localBoundingBoxOf(layoutCoordinates, clipBounds = false)

        // Visible means the bottom edge is less than 1.25 display heights from the root's top.
        // With a 2000 px display the limit is 2500 px, so a button whose bottom is at 2400 px
        // still counts as visible.
        onVisibilityChange(layoutBounds.bottom < maxScreenHeight)
    }
}


/**
 * Preview of an enabled screen with no loading overlay: heat shows a reading and three
 * supplemental lines, while motor and water show no readings.
 */
@Preview
@Composable
fun PreviewTestCycleScreen() {
    TestCycleScreen(
        TestCycleViewState(
            true,
            null,
            listOf(
                TestCycleButton(
                    imageRes = R.drawable.ic_heat_selected,
                    titleRes = R.string.heat,
                    tempString = "100F",
                    listOf("L1: 1", "L2: 2", "L3: 5"),
                    {}
                ),
                TestCycleButton(
                    imageRes = R.drawable.ic_motor_unselected,
                    titleRes = R.string.motor,
                    tempString = null,
                    emptyList(),
                    {}
                ),
                TestCycleButton(
                    imageRes = R.drawable.ic_water_unselected,
                    titleRes = R.string.water,
                    tempString = null,
                    emptyList(),
                    {}
                )
            ),
            PrimaryButtonState(
                title = R.string.start,
                enabled = true,
                color = Color.Green,
                onClick = { },
            ),
            {

            }
        ),
        {

        }
    )
}

/**
 * The test buttons, each with its reading while it runs, then the start button; the scroll
 * button shows while the start button is below the screen.
 */
@Composable
fun TestCycleContent(scrollState: ScrollState, state: TestCycleViewState, isScrollButton: MutableState<Boolean>) {
    // Padding comes after verticalScroll, so it belongs to the scrolled content and moves with it.
    // The 12 dp spacing applies between every child, including each reading line.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Each button is followed by its reading lines. A tap does nothing while state.enabled is
        // false, even though the button is still drawn, only dimmed.
        state.buttons.forEach { button ->
            PrimaryIconButton(
                onClick = { if (state.enabled) button.onClick() },
                iconResourceId = painterResource(button.imageRes),
                text = stringResource(button.titleRes),
            )
            button.tempString?.let { Text(it, style = MaterialTheme.typography.body1) }
            button.supplementalText.forEach { Text(it, style = MaterialTheme.typography.body2) }
        }
        // The callback result is inverted, so the scroll button appears only once the start
        // button's bottom is past the 1.25-screen limit computed in isVisible.
        Box(Modifier.isVisible(0) { isScrollButton.value = !it }) {
            // Both flags must be true for the button to be enabled. For example, state.enabled
            // false with startButton.enabled true yields a disabled button.
            PrimaryRoundedButton(button = state.startButton.copy(enabled = state.enabled && state.startButton.enabled))
        }
    }
}

/** Scrolls the test screen down to its end, where the start button is, on the main thread. */
fun ScrollState.onFabClick() {
    // scrollTo is a suspending call, so it runs in a coroutine on the main dispatcher. maxValue is
    // read when the coroutine runs, which is the full scroll extent at that moment.
    GlobalScope.launch(Dispatchers.Main) { scrollTo(maxValue) }
}
