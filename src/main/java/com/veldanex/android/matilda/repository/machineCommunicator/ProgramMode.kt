/*
 * Lists the program modes, with Unknown and Error alongside the real programs.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

enum class ProgramMode {
    /**
     * Unknown is declared first, so its ordinal is 0.
     */
    Unknown,
    Idle,
    TestHeat,
    TestMotor,
    TestWater,
    WarmFrozen,
    WarmCool,
    PasteurizeFeedNow,
    PasteurizeStore,
    PasteurizeFeedLater,
    Cool,
    FillWater,
    Error
}
