/*
 * Holds one decoded device record; equals and hashCode use startTime alone, so records sharing a
 * start time count as duplicates in sets and maps even when other fields differ.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import java.time.LocalDateTime

data class RecordInfo(
    val recordId: Int,
    val recordCount: Int,
    val programMode: ProgramMode,
    val current: Float,
    val faults: ByteArray,
    val startTime: LocalDateTime
) {
    // Records are identified by their start time
    override fun equals(other: Any?): Boolean = other is RecordInfo && other.startTime == startTime
    override fun hashCode(): Int = startTime.hashCode()
}
