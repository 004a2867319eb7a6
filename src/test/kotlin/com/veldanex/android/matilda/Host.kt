package com.veldanex.android.matilda

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import standin.Phone
import standin.StandInMachine
import standin.startHost

/** The first value of the flow that satisfies the predicate, waiting at most 10 s. */
fun <T> Flow<T>.await(predicate: (T) -> Boolean): T = runBlocking { withTimeout(10_000) { first(predicate) } }

/** Runs the app and its frames for that long. */
fun Phone.runFor(compose: ComposeTestRule, millis: Long) = repeat((millis / 100).toInt()) {
    // App work and Compose frames advance together in 100 ms steps. A remainder under 100 ms is
    // dropped, so runFor(250) runs for 200 ms.
    run(100)
    compose.mainClock.advanceTimeBy(100)
}

/**
 * The home list with the machines, in Celsius, each stand-in's password already stored as the app
 * stores it after a login.
 */
fun homeWith(compose: ComposeTestRule, vararg machines: StandInMachine): Phone {
    val app = startHost(*machines)
    // Written with commit() so the values are on disk before the activity reads them. A unit of 1
    // gives Celsius.
    app.getSharedPreferences("com.perfectUdder.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE).edit().apply {
        putInt("TEMPERATURE_UNIT", 1)
        // A machine without a password gets no stored entry and still has to log in.
        machines.forEach { machine -> machine.password?.let { putString("CONNECT_${machine.address}", it) } }
    }.commit()
    // From here the clock moves only through runFor.
    compose.mainClock.autoAdvance = false
    return Phone(app).apply {
        launch(HomeActivity::class.java)
        runFor(compose, 2000)
    }
}

/** Taps the first node showing the text, wherever it is on the page. */
fun Phone.click(compose: ComposeTestRule, text: String) {
    // Sends the click action straight to the node, so it works even when the node is off screen.
    compose.onAllNodesWithText(text).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    runFor(compose, 1500)
}

/** Opens the Settings tab of the machine shown. */
fun Phone.openSettings(compose: ComposeTestRule): Phone = apply {
    compose.onNodeWithContentDescription("Settings icon").performClick()
    runFor(compose, 1500)
}

/** Opens the first machine of the home list, as its forward arrow does. */
fun Phone.openFirstMachine(compose: ComposeTestRule): Phone = apply {
    compose.onAllNodesWithContentDescription("Next").onFirst().performClick()
    runFor(compose, 3000)
}
