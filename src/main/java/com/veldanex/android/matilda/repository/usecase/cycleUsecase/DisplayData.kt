/*
 * Bundles what a display shows about one machine's program: mode and state, temperature with its
 * unit, firmware version and serial, remaining time, generation and a telemetry visibility flag.
 */
package com.veldanex.android.matilda.repository.usecase.cycleUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.Generation
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramState
import com.veldanex.android.matilda.repository.repository.TemperatureUnit

/**
 * Only fwVersion, fwSerial and timeRemaining may be null; every other field is required.
 */
data class DisplayData (val programMode: ProgramMode,
                        val programState: ProgramState,
                        val tempUnit: TemperatureUnit,
                        val fwVersion: String?,
                        val fwSerial: String?,
                        val temperature: Int,
                        val isAdda: Boolean,
                        val timeRemaining: Double?,
                        val generation: Generation,
                        val showTelemetry: Boolean
) {}
