/*
 * Defines the allowed cool time range and the cool temperature range in Celsius.
 */
@file:JvmName("CoolSettingsUseCaseKt")

package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.Temperature

val COOL_TIME_RANGE = 10 to 200

val COOL_TEMP_RANGE_IN_C = Temperature(4.444f) to Temperature(43.333f)
