/*
 * Holds a lambda that takes a CycleType and ignores it, returning Unit.
 */
package com.veldanex.android.matilda.machine.machineScreens

import com.veldanex.android.matilda.repository.usecase.CycleType

val AddaCycleTypeSelected = { it: CycleType -> }
