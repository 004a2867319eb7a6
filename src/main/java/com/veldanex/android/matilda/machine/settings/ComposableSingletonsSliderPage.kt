package com.veldanex.android.matilda.machine.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds the shared composable lambda instances of the slider page.
 */
object `ComposableSingletons$SliderPageKt` {

    /**
     * Lambda 1
     */
    @Suppress("UNCHECKED_CAST")
    internal var lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1197323033,
            false,
            `ComposableSingletons$SliderPageKt$1`.INSTANCE
        ) as Function2<Composer, Int, Unit>
}
