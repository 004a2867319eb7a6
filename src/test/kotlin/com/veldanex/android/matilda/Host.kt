package com.veldanex.android.matilda

import android.app.Application
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.robolectric.Robolectric
import standin.StandInMachine

/** What the Android host does before the app runs: start the manifest's providers, then the machines. */
fun startHost(vararg machines: StandInMachine): Application {
    val app = ApplicationProvider.getApplicationContext<Application>()
    Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
    StandInMachine.startAll(app, machines.toList())
    return app
}

/** The first value of the flow that satisfies the predicate, waiting at most 10 s. */
fun <T> Flow<T>.await(predicate: (T) -> Boolean): T = runBlocking { withTimeout(10_000) { first(predicate) } }
