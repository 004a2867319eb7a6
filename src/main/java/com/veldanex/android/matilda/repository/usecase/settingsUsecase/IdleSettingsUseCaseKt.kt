/*
 * Sets the bounds of the idle temperature in Celsius, used by IdleSettings defaults and display
 * conversion.
 */
@file:JvmName("IdleSettingsUseCaseKt")

package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.Temperature

val IDLE_TEMP_RANGE_IN_C = Pair(Temperature(32.222f), Temperature(43.333f))
