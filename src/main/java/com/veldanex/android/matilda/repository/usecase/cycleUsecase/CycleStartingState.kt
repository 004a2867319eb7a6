/*
 * Pairs a cycle type with whether that cycle is being started (true) or stopped (false).
 */
package com.veldanex.android.matilda.repository.usecase.cycleUsecase

data class CycleStartingState(
    val type: CycleType,
    val starting: Boolean
){}
