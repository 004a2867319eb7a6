/*
 * Holds a calibration temperature, its unit and its allowed range, defaulting to
 * CALIBRATION_TEMP_RANGE_IN_C's first bound.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.repository.TemperatureUnit

data class TempCalibrationSettings(
    val tempUnit: TemperatureUnit = TemperatureUnit.Fahrenheit,
    val calibrationTemp: Float = CALIBRATION_TEMP_RANGE_IN_C.first.toFloat(),
    val tempRange: Pair<Int, Int> = CALIBRATION_TEMP_RANGE_IN_C
)
