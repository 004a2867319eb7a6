package com.veldanex.android.matilda.repository.usecase.logUsecase

import android.util.Log
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.toInt
import com.veldanex.android.matilda.repository.repository.LogRecords
import com.veldanex.android.matilda.repository.repository.MachineRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import java.util.Locale

/**
 * End time is pointCount minutes after start, e.g. 90 points give startTime plus 90 minutes.
 */
private const val POINTS_PER_MINUTE = 1L

class GetOneGraphUseCase(
    val machineID: String,
    private val machineRepo: MachineRepository = MachineRepository.machineListRepository
        .getMachine(MachineID(machineID))
) {
    /**
     * Throws if recordId is not among the loaded records.
     */
    operator fun invoke(recordId: Int): Flow<Record> {
        // Re-runs whenever either the record list or the log stream emits, rebuilding the whole
        // Record each time.
        return machineRepo.logRecords.combine(
            machineRepo.getLogStream(
                recordId
            )
        ) { records, loggerInfos ->
            Log.d("RHistory1", "invoke called $recordId")
            // Until the repository reports RecordsLoaded, each combined emission is skipped.
            val record = records as? LogRecords.RecordsLoaded
                ?: return@combine null
            // Find the first record that has a recordId that matches the requested number.
            // If it cannot be found, then it throws an exception.
            val oneRecord = record.records.find { it.recordId == recordId } ?: throw Exception()
            // Put all loggerInfos with this recordId into a list, then sort them by their
            // field pointId. I do this so they can come back in correct order.
            val allPoints = loggerInfos.filter { it.recordId == recordId }.sortedBy { it.pointId }
            // the number of points of the record
            // If no points exist, set this to 1.
            val pointCount = if (allPoints.isNotEmpty()) allPoints[0].pointCount else 1
            // Negative heatOutput marks water-on points, so only non-negative values count as
            // heater level; with none left, two zeros stand in so the list is never empty.
            val heaterLevel = allPoints.map { it.heatOutput }
                .filter { it >= 0 }
                .ifEmpty { listOf(0, 0) }

            return@combine Record(
                id = recordId,
                recordSize = pointCount,
                programMode = oneRecord.programMode,
                startTime = oneRecord.startTime,
                endTime = oneRecord.startTime.plusMinutes(pointCount * POINTS_PER_MINUTE),
                processTempPoints = allPoints.map { it.processTemp },
                processSetTempPoints = allPoints.map { it.procesSetPoint },
                heatOutputPoints = heaterLevel,
                time = allPoints.map { it.pointId },
                temp = allPoints.map { String.format(Locale.ROOT, "%.2f", it.processTemp.value).toDouble() },
                setPoint = allPoints.map { String.format(Locale.ROOT, "%.1f", it.procesSetPoint.value).toDouble() },
                heatOutput = allPoints.map { it.heatOutput },
                waterOn = allPoints.map { if (it.heatOutput < 0) WaterOn.TRUE else WaterOn.FALSE },
                stateCode = allPoints.map { it.programState.toInt },
            )
        }.filterNotNull()
    }

}
