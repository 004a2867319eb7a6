/*
 * Declares a Kodein DI module named AppModule with no bindings.
 */
package com.veldanex.android.matilda.di

import org.kodein.di.DI

val appModule = DI.Module("AppModule") {
}
