/*
 * Maps each selectable cycle type to the program mode that the view model starts, and then watches
 * for in the machine's reported mode.
 */
package com.veldanex.android.matilda.machine

import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.usecase.CycleType

fun CycleType.toProgramMode(): ProgramMode {
    return when (this) {
        CycleType.WarmFrozen -> ProgramMode.WarmFrozen
        // Warm and WarmCool both yield WarmCool.
        CycleType.Warm, CycleType.WarmCool -> ProgramMode.WarmCool
        CycleType.PasteurizeFeedNow -> ProgramMode.PasteurizeFeedNow
        CycleType.PasteurizeStore -> ProgramMode.PasteurizeStore
        CycleType.PasteurizeFeedLater -> ProgramMode.PasteurizeFeedLater
        CycleType.Cool -> ProgramMode.Cool
    }
}
