/*
 * Holds one decoded power reading: three line currents, the SSR duty cycle and a PowerState per
 * line, all zero or OFF by default.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

data class PowerInfo(
    val curL1: Float = 0f,
    val curL2: Float = 0f,
    val curL3: Float = 0f,
    val ssrDutyCycle: Float = 0f,
    val stateL1: PowerState = PowerState(0),
    val stateL2: PowerState = PowerState(0),
    val stateL3: PowerState = PowerState(0)
)
