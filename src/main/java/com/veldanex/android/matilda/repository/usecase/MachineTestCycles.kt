/*
 * Enumerates three machine test cycles: water, heat and motor.
 */
package com.veldanex.android.matilda.repository.usecase

enum class MachineTestCycles {
    WATER,
    HEAT,
    MOTOR
}
