/*
 * Models what a machine reports: idle with only a temperature, or running a program with mode,
 * state, remaining time and temperature.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

sealed class ProgramInfo {
    data class Idle(val temp: Temperature): ProgramInfo()
    data class ProgramActive(
        val programMode: ProgramMode,
        val programState: ProgramState,
        val timeRemaining: Double,
        val temp: Temperature
    ): ProgramInfo()
}
