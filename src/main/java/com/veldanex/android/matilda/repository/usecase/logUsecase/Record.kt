/*
 * Holds one log record as plain data: an id, a size, a program mode, start and end times, three
 * point lists, and six further series such as time, temperature, set point and water state.
 */
package com.veldanex.android.matilda.repository.usecase.logUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.machineCommunicator.Temperature
import java.time.LocalDateTime

/**
 * Being a data class, equals and hashCode use all fourteen properties, with the lists compared
 * element by element.
 */
data class Record(
    val id: Int,
    val recordSize: Int,
    val programMode: ProgramMode,
    val startTime: LocalDateTime,
    val endTime: LocalDateTime,
    val processTempPoints: List<Temperature>,
    val processSetTempPoints: List<Temperature>,
    val heatOutputPoints: List<Int>,
    val time: List<Int>,
    val temp: List<Double>,
    val setPoint: List<Double>,
    val heatOutput: List<Int>,
    val waterOn: List<WaterOn>,
    val stateCode: List<Int>
)
