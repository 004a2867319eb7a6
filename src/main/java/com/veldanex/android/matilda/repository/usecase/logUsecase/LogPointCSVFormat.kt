/*
 * Holds one log point as plain values for a CSV export row.
 */
package com.veldanex.android.matilda.repository.usecase.logUsecase

data class LogPointCSVFormat(
    val time: Int,
    val temp: Double,
    val setPoint: Double,
    val heatOutput: Int,
    val waterOn: WaterOn,
    val stateCode: Int

)
