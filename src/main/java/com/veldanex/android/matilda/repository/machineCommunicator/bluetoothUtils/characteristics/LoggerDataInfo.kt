/*
 * Holds one decoded logger data point.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.repository.machineCommunicator.ProgramState
import com.veldanex.android.matilda.repository.machineCommunicator.Temperature

data class LoggerDataInfo(
    val recordId: Int,
    val pointId: Int,
    val pointCount: Int,
    val processTemp: Temperature,
    val procesSetPoint: Temperature,
    val heatOutput: Int,
    val programState: ProgramState,
    val tempControllerState: Int
){
    /**
     * Equality and hash use only recordId, so two points with the same recordId but different
     * readings count as duplicates in sets, maps and distinct().
     */
    override fun equals(other: Any?): Boolean {
        return other is LoggerDataInfo && other.recordId == recordId
    }

    override fun hashCode(): Int = recordId

}
