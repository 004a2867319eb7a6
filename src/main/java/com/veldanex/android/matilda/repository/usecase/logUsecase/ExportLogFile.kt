package com.veldanex.android.matilda.repository.usecase.logUsecase

import java.time.LocalDateTime

/**
 * This class is used to list a log in a format that is usable with the csv exports
 */
data class ExportLogFile(
    val machineName: String,
    val startTime: LocalDateTime,
    val points: List<LogPointCSVFormat>
)
