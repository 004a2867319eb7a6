/*
 * Holds which test cycles are running, and which cycle, if any, is changing state.
 */
package com.veldanex.android.matilda.repository.usecase.cycleUsecase

data class ActiveTestCycles (
    val water: Boolean = false,
    val heat: Boolean = false,
    val motor: Boolean = false,
    val isCycleStarting: CycleStartingState? = null
){
    /**
     * Computed once at construction; true if any of the three flags is set.
     */
    val oneCycleRunning = water || heat || motor
}
