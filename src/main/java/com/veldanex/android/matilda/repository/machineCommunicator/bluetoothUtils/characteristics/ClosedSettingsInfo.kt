/*
 * Holds the closed settings values; by default the dwell time and calibration offset are zero and
 * the temperature is the first value of PASTEURIZATION_TEMP_RANGE_IN_C.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.repository.usecase.settingsUsecase.PASTEURIZATION_TEMP_RANGE_IN_C

data class ClosedSettingsInfo(
    val pasteurizeDwellTime: Short = 0,
    val pasteurizeTemp: Float = PASTEURIZATION_TEMP_RANGE_IN_C.first.value,
    val processCalibrationOffset: Float = 0f,
)
