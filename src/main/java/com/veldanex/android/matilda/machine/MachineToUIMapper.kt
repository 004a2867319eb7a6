/*
 * Turns machine-reported values into Android resource ids for the UI. Each ProgramState gets an
 * optional drawable, a detailed message and a short status label, each ProgramMode gets a title
 * and an icon, and each TelemetryType gets a label. Every mapping is an extension property whose
 * getter runs a when expression on its receiver, so none holds state and they can be read in any
 * order. The ProgramState mappings return Int? and use null where a state has nothing to show,
 * while the others always yield an id. No when here has an else branch, so each must name every
 * value of its type.
 */
package com.veldanex.android.matilda.machine

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramState
import com.veldanex.android.matilda.repository.usecase.TelemetryType

val ProgramState.imgResource: Int?
    get() {
        return when (this) {
            ProgramState.HardwareFault -> R.drawable.ic_error_hardware
            ProgramState.TempFault -> R.drawable.ic_error_temp
            ProgramState.MotorFault -> R.drawable.ic_error_motor
            ProgramState.TimeFault -> R.drawable.ic_error_time
            ProgramState.HeatFault -> R.drawable.ic_error_heat
            ProgramState.WaterFault -> R.drawable.ic_error_water
            // All three lid-wait states share the lid image, whichever program they belong to.
            ProgramState.IdleLidWait,
            ProgramState.PasteurizationLidWait,
            ProgramState.WarmLidWait,
            -> R.drawable.ic_error_lid

            ProgramState.IdleProgramActive, ProgramState.PoweredOff,
            ProgramState.IdleProgramActiveStart ->
                R.drawable.idle

            // WarmCooling and PasteurizationWarmHeating sit in the warm heating group, so
            // WarmCooling shows ic_mode_warm_heat here while stringResourceState labels it
            // cooling.
            ProgramState.WarmStateHeatingStart,
            ProgramState.WarmHeating,
            ProgramState.WarmCooling,
            ProgramState.WarmStateThawDetectStart,
            ProgramState.WarmStateThawDetect,
            ProgramState.PasteurizationWarmHeating,
            -> R.drawable.ic_mode_warm_heat

            ProgramState.PasteurizationHeatingStart,
            ProgramState.PasteurizationHeating,
            -> R.drawable.ic_mode_past_heat

            ProgramState.PasteurizationHeatDwellStart,
            ProgramState.PasteurizationHeatDwell,
            -> R.drawable.ic_mode_past_dwell

            ProgramState.PasteurizationCooling -> R.drawable.ic_mode_past_cool

            ProgramState.PasteurizationCoolDwellStart,
            ProgramState.PasteurizationCoolDwell,
            ProgramState.CoolStateDwellStart,
            ProgramState.CoolStateDwell,
            -> R.drawable.cool_dwell

            // The warm program's heat-dwell states share this group with the feed-dwell states, so
            // they show feed_now, the same image programIcon uses for both pasteurize feed modes.
            ProgramState.PasteurizationFeedDwellStart,
            ProgramState.PasteurizationFeedDwell,
            ProgramState.WarmStateHeatDwellStart,
            ProgramState.WarmStateFeedDwellStart,
            ProgramState.WarmFeedDwell,
            ProgramState.WarmStateHeatDwell,
            -> R.drawable.feed_now

            ProgramState.PasteurizationComplete,
            ProgramState.WarmComplete,
            ProgramState.PasteurizationCompleteStore,
            ProgramState.CoolStateComplete,
            -> R.drawable.complete_program

            // Unknown and the three test states have no image and yield null.
            ProgramState.Unknown,
            ProgramState.TestHeatProgramActive,
            ProgramState.TestMotorProgramActive,
            ProgramState.TestWaterProgramActive,
            -> null

            ProgramState.CoolStateCoolingStart,
            ProgramState.CoolStateCooling,
            -> R.drawable.cool_program
        }
    }

/**
 * Gives most states their own detailed message id. Five states return null: IdleProgramActive,
 * PoweredOff, IdleProgramActiveStart, IdleLidWait and Unknown. Compare stringResourceState, which
 * maps the same states onto a few shared labels. For example, PasteurizationHeating gives
 * pasteurization_heating here but heating there. Fault and test states resolve to the same ids in
 * both properties.
 */
val ProgramState.stringResource: Int?
    get() {
        return when (this) {
            ProgramState.IdleProgramActive -> null
            ProgramState.PoweredOff,
            ProgramState.IdleProgramActiveStart,
            ProgramState.IdleLidWait,
            -> null
            ProgramState.PasteurizationHeatingStart -> R.string.pasteurization_heating_start
            ProgramState.PasteurizationHeating -> R.string.pasteurization_heating
            ProgramState.PasteurizationHeatDwellStart -> R.string.pasteurization_heat_dwell_start
            ProgramState.PasteurizationHeatDwell -> R.string.pasteurization_heat_dwell
            ProgramState.WarmStateHeatingStart -> R.string.warm_state_heating_start
            ProgramState.WarmHeating -> R.string.warm_heating
            ProgramState.WarmStateThawDetectStart -> R.string.warm_thaw_detect_start
            ProgramState.WarmStateThawDetect -> R.string.warm_thaw_detect
            ProgramState.PasteurizationCoolDwellStart -> R.string.pasteirizing
            ProgramState.PasteurizationCoolDwell -> R.string.pasteurization_cool_dwell
            ProgramState.WarmLidWait -> R.string.warm_lid_wait
            ProgramState.PasteurizationLidWait -> R.string.pasteurization_lid_wait
            ProgramState.PasteurizationCooling -> R.string.pasteurization_cooling
            ProgramState.CoolStateCoolingStart -> R.string.cool_state_cooling_start
            ProgramState.CoolStateCooling -> R.string.cool_state_cooling
            ProgramState.CoolStateDwellStart -> R.string.cool_state_dwell_start
            ProgramState.CoolStateDwell -> R.string.cool_state_dwell
            ProgramState.WarmCooling -> R.string.warm_cooling
            ProgramState.PasteurizationComplete -> R.string.pasteurization_complete
            ProgramState.PasteurizationWarmHeating -> R.string.pasteurization_warm_heating
            ProgramState.WarmComplete -> R.string.warm_complete
            ProgramState.PasteurizationFeedDwellStart -> R.string.pasteurization_feed_dwell_start
            ProgramState.CoolStateComplete -> R.string.cool_state_complete
            ProgramState.PasteurizationCompleteStore -> R.string.pasteurization_complete_store
            ProgramState.WarmStateFeedDwellStart -> R.string.warm_state_feed_dwell_start
            // These two states share one message id.
            ProgramState.PasteurizationFeedDwell,
            ProgramState.WarmStateHeatDwellStart,
            -> R.string.pasteurization_feed_dwell
            ProgramState.HardwareFault -> R.string.hardware_fault
            ProgramState.TempFault -> R.string.temp_fault
            ProgramState.MotorFault -> R.string.motor_fault
            ProgramState.TimeFault -> R.string.time_fault
            ProgramState.HeatFault -> R.string.heat_fault
            ProgramState.WaterFault -> R.string.water_fault
            ProgramState.Unknown -> null
            ProgramState.TestHeatProgramActive -> R.string.test_heat_program_active
            ProgramState.TestMotorProgramActive -> R.string.test_motor_program_active
            ProgramState.TestWaterProgramActive -> R.string.test_water_program_active
            ProgramState.WarmStateHeatDwell -> R.string.warm_heat_dwell
            ProgramState.WarmFeedDwell -> R.string.warm_feed_dwell
        }
    }

/**
 * Collapses states into short status labels by phase. Every heating or thaw-detect state reads
 * heating, every cooling state reads cooling and every complete state reads Program_complete. The
 * dwell states split between ready_to_store and ready_to_feed, so CoolStateDwell gives
 * ready_to_store and WarmFeedDwell gives ready_to_feed. The null cases are the same five as in
 * stringResource.
 */
val ProgramState.stringResourceState: Int?
    get() {
        return when (this) {
            ProgramState.IdleProgramActive -> null
            ProgramState.PoweredOff,
            ProgramState.IdleProgramActiveStart,
            ProgramState.IdleLidWait,
            -> null
            ProgramState.PasteurizationHeatingStart,
            ProgramState.PasteurizationHeating,
            ProgramState.WarmStateHeatingStart,
            ProgramState.WarmHeating,
            ProgramState.PasteurizationWarmHeating,
            ProgramState.WarmStateThawDetectStart,
            ProgramState.WarmStateThawDetect,
            -> R.string.heating

            ProgramState.PasteurizationHeatDwellStart,
            ProgramState.PasteurizationHeatDwell,
            -> R.string.pasteirizing

            ProgramState.WarmStateHeatDwellStart,
            ProgramState.WarmStateHeatDwell,
            -> R.string.holding

            ProgramState.WarmLidWait -> R.string.warm_lid_wait
            ProgramState.PasteurizationLidWait -> R.string.pasteurizing
            // Cooling states from the pasteurization, warm and cool programs all share this one
            // label.
            ProgramState.PasteurizationCooling,
            ProgramState.WarmCooling,
            ProgramState.CoolStateCoolingStart,
            ProgramState.CoolStateCooling,
            -> R.string.cooling

            ProgramState.PasteurizationComplete,
            ProgramState.WarmComplete,
            ProgramState.PasteurizationCompleteStore,
            ProgramState.CoolStateComplete,
            -> R.string.Program_complete

            ProgramState.PasteurizationCoolDwellStart,
            ProgramState.PasteurizationCoolDwell,
            ProgramState.CoolStateDwellStart,
            ProgramState.CoolStateDwell,
            -> R.string.ready_to_store

            ProgramState.WarmStateFeedDwellStart,
            ProgramState.WarmFeedDwell,
            ProgramState.PasteurizationFeedDwellStart,
            ProgramState.PasteurizationFeedDwell,
            -> R.string.ready_to_feed

            // Fault states use the same ids as in stringResource, so a fault's status label and
            // its detailed message are the same string.
            ProgramState.HardwareFault -> R.string.hardware_fault
            ProgramState.TempFault -> R.string.temp_fault
            ProgramState.MotorFault -> R.string.motor_fault
            ProgramState.TimeFault -> R.string.time_fault
            ProgramState.HeatFault -> R.string.heat_fault
            ProgramState.WaterFault -> R.string.water_fault
            ProgramState.Unknown -> null

            ProgramState.TestHeatProgramActive -> R.string.test_heat_program_active
            ProgramState.TestMotorProgramActive -> R.string.test_motor_program_active
            ProgramState.TestWaterProgramActive -> R.string.test_water_program_active
        }
    }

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
        ProgramMode.PasteurizeFeedLater -> R.drawable.feed_now
        ProgramMode.WarmFrozen -> R.drawable.ic_mode_warm
        ProgramMode.WarmCool -> R.drawable.ic_mode_warm
        ProgramMode.Cool -> R.drawable.ic_cool
    }

/**
 * Label for a telemetry row. The lookup returns a non-null id for every type, so each row always
 * gets a label, and EMPTY maps to the empty_string resource.
 */
@get:StringRes
val TelemetryType.toUiStringRes
    get() = when (this) {
        TelemetryType.BUS_1_V_2 -> R.string.one_v_two
        TelemetryType.BUS_1_V_8 -> R.string.one_v_eight
        TelemetryType.BUS_3_V_3 -> R.string.three_v_three
        TelemetryType.BUS_24_V_0 -> R.string.twenty_four_v_zero
        TelemetryType.BUS_VOLTAGE -> R.string.bus_voltage
        // Related readings share a label: the tank switch and tank level both read tank, and both
        // motor types read the motor label.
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
        // SSR_DUTY_CYCLE uses ssr_two, a different id from the one SSR uses.
        TelemetryType.SSR_DUTY_CYCLE -> R.string.ssr_two
        TelemetryType.SYSTEMS_STATUS -> R.string.systems_status
        TelemetryType.SWITCH_LID_LEFT -> R.string.l_lid
        TelemetryType.SWITCH_LID_RIGHT -> R.string.r_lid
        TelemetryType.FAULTS -> R.string.faults_bits
        TelemetryType.POWER_INFO -> R.string.power_info
        TelemetryType.FAULTS_VALUE -> R.string.faults_label
        TelemetryType.EMPTY -> R.string.empty_string
    }
