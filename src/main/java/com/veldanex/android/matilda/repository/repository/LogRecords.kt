/*
 * Models log record loading: none recorded, loading in progress, or a loaded set of records
 * without duplicates.
 */
package com.veldanex.android.matilda.repository.repository

import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.RecordInfo

sealed class LogRecords{
    object NoRecordsRecorded: LogRecords()
    object Loading: LogRecords()
    data class RecordsLoaded(val records: Set<RecordInfo>): LogRecords()
}
