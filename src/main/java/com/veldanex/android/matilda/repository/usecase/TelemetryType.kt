/*
 * Names each telemetry kind the app can refer to: faults, bus voltages, temperatures, currents,
 * relays, switch states, and an EMPTY entry.
 */
package com.veldanex.android.matilda.repository.usecase

enum class TelemetryType {
    FAULTS, FAULTS_VALUE, BUS_VOLTAGE, BUS_1_V_2, BUS_1_V_8, BUS_3_V_3, BUS_24_V_0,
    HARDWARE_TEMPS, TANK, MOTOR, CPU, SSR, POWER_INFO, CUR_L1, CUR_L2, CUR_L3,
    SSR_DUTY_CYCLE, RELAY_1, RELAY_2, RELAY_3,
    SYSTEMS_STATUS, SWITCH_TANK_LEVEL, SWITCH_LID_RIGHT, SWITCH_LID_LEFT, MOTOR_STATE,
    EMPTY
}
