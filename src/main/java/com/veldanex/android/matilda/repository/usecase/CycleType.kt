package com.veldanex.android.matilda.repository.usecase

/*
 * Define generic cycle types
 * Return available types from GetAvailableMachineCycles
 */
enum class CycleType(val type: CycleGroup) {
    Warm(CycleGroup.Warm),
    WarmFrozen(CycleGroup.Warm),
    WarmCool(CycleGroup.Warm),
    PasteurizeFeedNow(CycleGroup.Pasteurize),
    PasteurizeStore(CycleGroup.Pasteurize),
    PasteurizeFeedLater(CycleGroup.Pasteurize),
    Cool(CycleGroup.Cool)
}
