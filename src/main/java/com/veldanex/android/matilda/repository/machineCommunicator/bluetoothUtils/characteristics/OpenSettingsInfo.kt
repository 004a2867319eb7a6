/*
 * Immutable holder for the open settings; every field has a default, so OpenSettingsInfo() is
 * valid with no arguments.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import com.veldanex.android.matilda.repository.usecase.settingsUsecase.IDLE_TEMP_RANGE_IN_C

/**
 * Defaults leave feedTime1 and feedTime2 distinct (0 and 1) and take idleTemperature from
 * IDLE_TEMP_RANGE_IN_C.first.
 */
data class OpenSettingsInfo(
    val alertOn: Boolean = true,
    val threePhase: Boolean = true,
    val overshootTemp: Float = 0f,
    val overshootTime: Short = 0,
    val resetStatus: ResetStatus = ResetStatus.NotResetting,
    val idleTemperature: Float = IDLE_TEMP_RANGE_IN_C.first.value,
    val feedTime1: Int = 0,
    val feedTime2: Int = 1
)
