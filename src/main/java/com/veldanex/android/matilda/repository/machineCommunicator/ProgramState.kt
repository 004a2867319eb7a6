/*
 * Enumerates the detailed steps within program modes, grouped by program family, followed by fault
 * states and a final Unknown.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

enum class ProgramState {
    PoweredOff,
    IdleProgramActiveStart,
    IdleProgramActive,
    IdleLidWait,
    TestHeatProgramActive,
    TestMotorProgramActive,
    TestWaterProgramActive,
    PasteurizationLidWait,
    /**
     * Many phases come in pairs: a "Start" entry followed by the ongoing phase of the same name.
     */
    PasteurizationHeatingStart,
    PasteurizationHeating,
    PasteurizationHeatDwellStart,
    PasteurizationHeatDwell,
    PasteurizationCooling,
    PasteurizationCoolDwellStart,
    PasteurizationCoolDwell,
    PasteurizationCompleteStore,
    PasteurizationComplete,
    PasteurizationWarmHeating,
    PasteurizationFeedDwellStart,
    PasteurizationFeedDwell,
    WarmLidWait,
    WarmHeating,
    WarmFeedDwell,
    WarmComplete,
    WarmCooling,
    WarmStateHeatingStart,
    WarmStateFeedDwellStart,
    WarmStateThawDetectStart,
    WarmStateThawDetect,
    WarmStateHeatDwellStart,
    WarmStateHeatDwell,
    CoolStateCoolingStart,
    CoolStateCooling,
    CoolStateDwellStart,
    CoolStateDwell,
    CoolStateComplete,
    /**
     * The six fault states are declared together after every normal program state.
     */
    HeatFault,
    WaterFault,
    MotorFault,
    TimeFault,
    TempFault,
    HardwareFault,
    /**
     * Unknown is last here but first in ProgramMode, so ordinals of the two enums do not align.
     */
    Unknown
}
