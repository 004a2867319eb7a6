/*
 * Gives the app a single Kodein DI container, built from appModule on first access.
 */
package com.veldanex.android.matilda

import android.app.Application

import com.veldanex.android.matilda.di.appModule

import org.kodein.di.DI
import org.kodein.di.DIAware

class PerfectUdderApp : Application(), DIAware {
    override val di: DI by DI.lazy {
        import(appModule)
    }
}
