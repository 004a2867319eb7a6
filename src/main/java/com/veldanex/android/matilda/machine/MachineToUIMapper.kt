package com.veldanex.android.matilda.machine

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramState
import com.veldanex.android.matilda.repository.usecase.TelemetryType

/**
 * Icon for the current machine state, or null when no state icon is drawn. The when has no else
 * branch, so adding a ProgramState constant fails compilation until it is mapped here.
 */
val ProgramState.imgResource: Int?
    get() {
        return when (this) {
            ProgramState.Fault_Hardware -> R.drawable.ic_error_hardware
            ProgramState.Fault_Temp_Too_High -> R.drawable.ic_error_temp
            ProgramState.Fault_Motor -> R.drawable.ic_error_motor
            ProgramState.Fault_Time_Over_Run -> R.drawable.ic_error_time
            ProgramState.Fault_Heat -> R.drawable.ic_error_heat
            ProgramState.Fault_Water_Timeout -> R.drawable.ic_error_water
            // Waiting on the lid during a program shows the same lid icon as the lid fault, so
            // these states read as needing attention.
            ProgramState.Fault_Lid,
            ProgramState.Lid_Wait,
            ProgramState.Warm_Lid_Wait,
            -> R.drawable.ic_error_lid

            // States with nothing running share the idle icon.
            ProgramState.Idle, ProgramState.Cool_Wait,
            ProgramState.Warm_Idle ->
                R.drawable.idle

            // Every warm-mode heating phase, including CoolWarm_Heating, uses the warm icon rather
            // than the pasteurization heat icon.
            ProgramState.Warm_Heat_Start,
            ProgramState.Warm_Heat,
            ProgramState.Warm_Cool,
            ProgramState.Warm_Thaw_Detect_Start,
            ProgramState.Warm_Thaw_Detect,
            ProgramState.CoolWarm_Heating,
            -> R.drawable.ic_mode_warm_heat

            ProgramState.Heat_Start,
            ProgramState.Heat,
            -> R.drawable.ic_mode_past_heat

            ProgramState.Heat_Dwell_Start,
            ProgramState.Heat_Dwell,
            -> R.drawable.ic_mode_past_dwell

            ProgramState.Cool -> R.drawable.ic_mode_past_cool

            // FR_Thaw_Detect states are grouped with the cool dwell icon here, not with the warm
            // thaw-detect states.
            ProgramState.FR_Thaw_Detect_Start,
            ProgramState.FR_Thaw_Detect,
            ProgramState.Dwell_Start,
            ProgramState.Dwell,
            -> R.drawable.cool_dwell

            // Warm_Heat_Dwell states share the feed-now icon with the feed dwell states.
            ProgramState.Feed_Dwell_Start,
            ProgramState.Feed_Dwell,
            ProgramState.Warm_Heat_Dwell_Start,
            ProgramState.Warm_Feed_Dwell_Start,
            ProgramState.Warm_Feed_Dwell,
            ProgramState.Warm_Heat_Dwell,
            -> R.drawable.feed_now

            ProgramState.Complete,
            ProgramState.Warm_Complete,
            ProgramState.Complete_Store,
            ProgramState.Cool_Completed,
            -> R.drawable.complete_program

            // No-response and test states return null, so callers must handle a missing icon.
            ProgramState.Fault_No_Response,
            ProgramState.Test_Heat,
            ProgramState.Test_Motor,
            ProgramState.Test_Water,
            -> null

            ProgramState.Cool_Active_Start,
            ProgramState.Cool_Active,
            -> R.drawable.cool_program
        }
    }

/**
 * Detailed status text for each state, or null where no message is shown. Like the icon mapping,
 * it has no else branch, so new states must be added here.
 */
val ProgramState.stringResource: Int?
    get() {
        return when (this) {
            ProgramState.Idle -> null
            // Cool_Wait, Warm_Idle and Fault_Lid show no detailed text even though Fault_Lid has
            // an icon.
            ProgramState.Cool_Wait,
            ProgramState.Warm_Idle,
            ProgramState.Fault_Lid,
            -> null
            ProgramState.Heat_Start -> R.string.pasteurization_heating_start
            ProgramState.Heat -> R.string.pasteurization_heating
            ProgramState.Heat_Dwell_Start -> R.string.pasteurization_heat_dwell_start
            ProgramState.Heat_Dwell -> R.string.pasteurization_heat_dwell
            ProgramState.Warm_Heat_Start -> R.string.warm_state_heating_start
            ProgramState.Warm_Heat -> R.string.warm_heating
            ProgramState.Warm_Thaw_Detect_Start -> R.string.warm_thaw_detect_start
            ProgramState.Warm_Thaw_Detect -> R.string.warm_thaw_detect
            // FR_Thaw_Detect_Start uses the pasteirizing string and FR_Thaw_Detect uses the cool
            // dwell text, which differs from the grouping in the short state label.
            ProgramState.FR_Thaw_Detect_Start -> R.string.pasteirizing
            ProgramState.FR_Thaw_Detect -> R.string.pasteurization_cool_dwell
            ProgramState.Warm_Lid_Wait -> R.string.warm_lid_wait
            ProgramState.Lid_Wait -> R.string.pasteurization_lid_wait
            ProgramState.Cool -> R.string.pasteurization_cooling
            ProgramState.Cool_Active_Start -> R.string.cool_state_cooling_start
            ProgramState.Cool_Active -> R.string.cool_state_cooling
            ProgramState.Dwell_Start -> R.string.cool_state_dwell_start
            ProgramState.Dwell -> R.string.cool_state_dwell
            ProgramState.Warm_Cool -> R.string.warm_cooling
            ProgramState.Complete -> R.string.pasteurization_complete
            ProgramState.CoolWarm_Heating -> R.string.pasteurization_warm_heating
            ProgramState.Warm_Complete -> R.string.warm_complete
            ProgramState.Feed_Dwell_Start -> R.string.pasteurization_feed_dwell_start
            ProgramState.Cool_Completed -> R.string.cool_state_complete
            ProgramState.Complete_Store -> R.string.pasteurization_complete_store
            ProgramState.Warm_Feed_Dwell_Start -> R.string.warm_state_feed_dwell_start
            // Warm_Heat_Dwell_Start shares the pasteurization feed dwell text, while
            // Warm_Heat_Dwell has its own string.
            ProgramState.Feed_Dwell,
            ProgramState.Warm_Heat_Dwell_Start,
            -> R.string.pasteurization_feed_dwell
            ProgramState.Fault_Hardware -> R.string.hardware_fault
            ProgramState.Fault_Temp_Too_High -> R.string.temp_fault
            ProgramState.Fault_Motor -> R.string.motor_fault
            ProgramState.Fault_Time_Over_Run -> R.string.time_fault
            ProgramState.Fault_Heat -> R.string.heat_fault
            ProgramState.Fault_Water_Timeout -> R.string.water_fault
            ProgramState.Fault_No_Response -> null
            ProgramState.Test_Heat -> R.string.test_heat_program_active
            ProgramState.Test_Motor -> R.string.test_motor_program_active
            ProgramState.Test_Water -> R.string.test_water_program_active
            ProgramState.Warm_Heat_Dwell -> R.string.warm_heat_dwell
            ProgramState.Warm_Feed_Dwell -> R.string.warm_feed_dwell
        }
    }

/**
 * Short state label, coarser than stringResource: many states collapse onto one word such as
 * heating or cooling. The null cases match stringResource.
 */
val ProgramState.stringResourceState: Int?
    get() {
        return when (this) {
            ProgramState.Idle -> null
            ProgramState.Cool_Wait,
            ProgramState.Warm_Idle,
            ProgramState.Fault_Lid,
            -> null
            ProgramState.Heat_Start,
            ProgramState.Heat,
            ProgramState.Warm_Heat_Start,
            ProgramState.Warm_Heat,
            ProgramState.CoolWarm_Heating,
            ProgramState.Warm_Thaw_Detect_Start,
            ProgramState.Warm_Thaw_Detect,
            -> R.string.heating

            // Only the plain heat dwell states map to pasteirizing here, and the warm heat dwell
            // states map to holding.
            ProgramState.Heat_Dwell_Start,
            ProgramState.Heat_Dwell,
            -> R.string.pasteirizing

            ProgramState.Warm_Heat_Dwell_Start,
            ProgramState.Warm_Heat_Dwell,
            -> R.string.holding

            ProgramState.Warm_Lid_Wait -> R.string.warm_lid_wait
            // Lid_Wait uses pasteurizing, a different resource from pasteirizing.
            ProgramState.Lid_Wait -> R.string.pasteurizing
            ProgramState.Cool,
            ProgramState.Warm_Cool,
            ProgramState.Cool_Active_Start,
            ProgramState.Cool_Active,
            -> R.string.cooling

            ProgramState.Complete,
            ProgramState.Warm_Complete,
            ProgramState.Complete_Store,
            ProgramState.Cool_Completed,
            -> R.string.Program_complete

            // FR thaw detect and dwell states both read as ready to store.
            ProgramState.FR_Thaw_Detect_Start,
            ProgramState.FR_Thaw_Detect,
            ProgramState.Dwell_Start,
            ProgramState.Dwell,
            -> R.string.ready_to_store

            ProgramState.Warm_Feed_Dwell_Start,
            ProgramState.Warm_Feed_Dwell,
            ProgramState.Feed_Dwell_Start,
            ProgramState.Feed_Dwell,
            -> R.string.ready_to_feed

            ProgramState.Fault_Hardware -> R.string.hardware_fault
            ProgramState.Fault_Temp_Too_High -> R.string.temp_fault
            ProgramState.Fault_Motor -> R.string.motor_fault
            ProgramState.Fault_Time_Over_Run -> R.string.time_fault
            ProgramState.Fault_Heat -> R.string.heat_fault
            ProgramState.Fault_Water_Timeout -> R.string.water_fault
            ProgramState.Fault_No_Response -> null

            ProgramState.Test_Heat -> R.string.test_heat_program_active
            ProgramState.Test_Motor -> R.string.test_motor_program_active
            ProgramState.Test_Water -> R.string.test_water_program_active
        }
    }

/**
 * Title for the selected program. Unknown and Idle both show the ready title.
 */
@get:StringRes
val ProgramMode.programTitleString
    get() = when (this) {
        ProgramMode.Unknown, ProgramMode.Idle -> R.string.ready
        ProgramMode.TestHeat -> R.string.test_heat
        ProgramMode.TestMotor -> R.string.test_motor
        ProgramMode.TestWater -> R.string.test_water
        ProgramMode.WarmFrozen -> R.string.warm_from_frozen
        ProgramMode.WarmCool -> R.string.warm_from_cold
        ProgramMode.PasteurizeStore -> R.string.store
        ProgramMode.PasteurizeFeedNow -> R.string.feed_now
        ProgramMode.PasteurizeFeedLater -> R.string.feed_later
        ProgramMode.Cool -> R.string.cool
        ProgramMode.Error -> R.string.error
        ProgramMode.FillWater -> R.string.tank_is_filling
    }

/**
 * Icon for the selected program. Unknown, Error, test and fill-water modes all fall back to the
 * error icon.
 */
@get:DrawableRes
val ProgramMode.programIcon
    get() = when (this) {
        ProgramMode.Unknown,
        ProgramMode.Error,
        ProgramMode.TestHeat,
        ProgramMode.TestMotor,
        ProgramMode.TestWater,
        ProgramMode.FillWater,
        -> R.drawable.ic_error
        ProgramMode.Idle -> R.drawable.idle
        ProgramMode.PasteurizeStore -> R.drawable.store
        ProgramMode.PasteurizeFeedNow -> R.drawable.feed_now
        // Feed-later reuses the feed-now icon, and both warm modes share one icon.
        ProgramMode.PasteurizeFeedLater -> R.drawable.feed_now
        ProgramMode.WarmFrozen -> R.drawable.ic_mode_warm
        ProgramMode.WarmCool -> R.drawable.ic_mode_warm
        ProgramMode.Cool -> R.drawable.ic_cool
    }

/**
 * Label for each telemetry row. Paired types share a label: SWITCH_TANK_LEVEL with TANK, and MOTOR
 * with MOTOR_STATE.
 */
@get:StringRes
val TelemetryType.toUiStringRes
    get() = when (this) {
        TelemetryType.BUS_1_V_2 -> R.string.one_v_two
        TelemetryType.BUS_1_V_8 -> R.string.one_v_eight
        TelemetryType.BUS_3_V_3 -> R.string.three_v_three
        TelemetryType.BUS_24_V_0 -> R.string.twenty_four_v_zero
        TelemetryType.BUS_VOLTAGE -> R.string.bus_voltage
        TelemetryType.SWITCH_TANK_LEVEL, TelemetryType.TANK -> R.string.tank
        TelemetryType.MOTOR, TelemetryType.MOTOR_STATE -> R.string.motor_with_colon
        TelemetryType.CPU -> R.string.cpu
        TelemetryType.SSR -> R.string.ssr
        TelemetryType.CUR_L1 -> R.string.l_one
        TelemetryType.CUR_L2 -> R.string.l_two
        TelemetryType.CUR_L3 -> R.string.l_three
        TelemetryType.HARDWARE_TEMPS -> R.string.hardware_temps

        TelemetryType.RELAY_1 -> R.string.relay_one
        TelemetryType.RELAY_2 -> R.string.relay_two
        TelemetryType.RELAY_3 -> R.string.relay_three
        // SSR_DUTY_CYCLE uses the ssr_two label, not the ssr label.
        TelemetryType.SSR_DUTY_CYCLE -> R.string.ssr_two
        TelemetryType.SYSTEMS_STATUS -> R.string.systems_status
        TelemetryType.SWITCH_LID_LEFT -> R.string.l_lid
        TelemetryType.SWITCH_LID_RIGHT -> R.string.r_lid
        TelemetryType.FAULTS -> R.string.faults_bits
        TelemetryType.POWER_INFO -> R.string.power_info
        TelemetryType.FAULTS_VALUE -> R.string.faults_label
        // EMPTY maps to an empty-string resource, so the row still resolves to a valid string id.
        TelemetryType.EMPTY -> R.string.empty_string
    }
