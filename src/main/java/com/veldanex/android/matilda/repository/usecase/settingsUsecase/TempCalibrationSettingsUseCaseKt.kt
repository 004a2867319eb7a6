/*
 * Inclusive minimum and maximum calibration offsets for Celsius and for Fahrenheit.
 */
@file:JvmName("TempCalibrationSettingsUseCaseKt")

package com.veldanex.android.matilda.repository.usecase.settingsUsecase

val CALIBRATION_TEMP_RANGE_IN_C = -10 to 10
val CALIBRATION_TEMP_RANGE_IN_F = -18 to 18
