/*
 * Converts between raw bytes from the machine and the enums for machine type, program mode and
 * program state, with encoders for mode and state going the other way. Each decoder uses one fixed
 * table and returns a default for an unlisted code instead of failing. The mode and state decoders
 * read only the first byte of the array. For every listed value the encoder is the inverse of its
 * decoder, so listed values survive a decode-then-encode round trip, while unlisted codes collapse
 * to the default.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils

import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramState
import com.veldanex.android.matilda.repository.machineCommunicator.Type

/**
 * Byte.toInt() sign-extends, so bytes 0x80 to 0xFF become negative and, like every positive code
 * above 0x03, yield Type.Unknown. For example, 0x02 gives Ada30G.
 */
val Byte.toType: Type
    get() {
        return when (this.toInt()) {
            0x00 -> Type.Matilda
            0x01 -> Type.Ada10G
            0x02 -> Type.Ada30G
            0x03 -> Type.Ada60G
            else -> Type.Unknown
        }
    }

val ByteArray.toMode: ProgramMode
    get() {
        // Only index 0 is read, and an empty array throws instead of returning a default. The
        // and(0xff) keeps the subject within 0..255. Code 0 maps to Unknown, but any other
        // unlisted code, such as 11 to 15 or 17 and up, falls back to Idle, so an unknown mode
        // byte looks the same as a real Idle (1).
        return when (this[0].byteToInt().and(0xff)) {
            0 -> ProgramMode.Unknown
            1 -> ProgramMode.Idle
            2 -> ProgramMode.PasteurizeFeedNow
            3 -> ProgramMode.PasteurizeStore
            4 -> ProgramMode.WarmFrozen
            5 -> ProgramMode.TestHeat
            6 -> ProgramMode.TestMotor
            7 -> ProgramMode.TestWater
            8 -> ProgramMode.WarmCool
            9 -> ProgramMode.Cool
            10 -> ProgramMode.PasteurizeFeedLater
            16 -> ProgramMode.FillWater
            else -> ProgramMode.Idle
        }
    }

/**
 * FillWater encodes as 0x10, which toMode reads as 16 and maps back to FillWater. The branches
 * need not follow numeric order, because each one matches a single exact value. A mode missing
 * from this list encodes as 0x01, the same byte as Idle.
 */
val ProgramMode.toByte: Byte
    get() {
        return when (this) {
            ProgramMode.Unknown -> 0x00
            ProgramMode.Idle -> 0x01
            ProgramMode.PasteurizeFeedNow -> 0x02
            ProgramMode.PasteurizeStore -> 0x03
            ProgramMode.PasteurizeFeedLater -> 0x0A
            ProgramMode.WarmFrozen -> 0x04
            ProgramMode.WarmCool -> 0x08
            ProgramMode.Cool -> 0x09
            ProgramMode.TestHeat -> 0x05
            ProgramMode.TestMotor -> 0x06
            ProgramMode.TestWater -> 0x07
            ProgramMode.FillWater -> 0x10
            else -> 0x01
        }
    }

val ByteArray.toState: ProgramState
    get() {
        // As in toMode, only the first byte is read, an empty array throws, and the mask keeps the
        // subject in 0..255, the range the 0x80 to 0xA5 branches need. Codes share a high hex
        // digit within each family of state names. An unlisted code such as 0x50 or 0x95 decodes
        // as IdleProgramActive, the same result as a genuine 0x10. For example, 0x6A decodes to
        // PasteurizationFeedDwellStart.
        return when (this[0].byteToInt().and(0xff)) {
            0x00 -> ProgramState.PoweredOff
            0x10-> ProgramState.IdleProgramActive
            0x11 -> ProgramState.IdleProgramActiveStart
            0x12 -> ProgramState.IdleLidWait
            0x20 -> ProgramState.TestHeatProgramActive
            0x30 -> ProgramState.TestMotorProgramActive
            0x40 -> ProgramState.TestWaterProgramActive
            0x60 -> ProgramState.PasteurizationLidWait
            0x61 -> ProgramState.PasteurizationHeating
            0x62 -> ProgramState.PasteurizationHeatDwell
            0x63 -> ProgramState.PasteurizationCooling
            0x64 -> ProgramState.PasteurizationCoolDwell
            0x65 -> ProgramState.PasteurizationComplete
            0x66 -> ProgramState.PasteurizationHeatingStart
            0x67 -> ProgramState.PasteurizationHeatDwellStart
            0x68 -> ProgramState.PasteurizationCoolDwellStart
            0x69 -> ProgramState.PasteurizationWarmHeating
            0x6A -> ProgramState.PasteurizationFeedDwellStart
            0x6B -> ProgramState.PasteurizationFeedDwell
            0x80 -> ProgramState.WarmLidWait
            0x81 -> ProgramState.WarmHeating
            0x82 -> ProgramState.WarmFeedDwell
            0x83 -> ProgramState.WarmComplete
            0x84 -> ProgramState.WarmCooling
            0x85 -> ProgramState.WarmStateHeatingStart
            0x86 -> ProgramState.WarmStateFeedDwellStart
            0x87 -> ProgramState.WarmStateThawDetectStart
            0x88 -> ProgramState.WarmStateThawDetect
            0x89 -> ProgramState.WarmStateHeatDwellStart
            0x8A -> ProgramState.WarmStateHeatDwell
            0x90 -> ProgramState.CoolStateCoolingStart
            0x91 -> ProgramState.CoolStateCooling
            0x92 -> ProgramState.CoolStateDwellStart
            0x93 -> ProgramState.CoolStateDwell
            0x94 -> ProgramState.CoolStateComplete
            0xA0 -> ProgramState.HeatFault
            0xA1 -> ProgramState.WaterFault
            0xA2 -> ProgramState.MotorFault
            0xA3 -> ProgramState.TimeFault
            0xA4 -> ProgramState.TempFault
            0xA5 -> ProgramState.HardwareFault

            else -> ProgramState.IdleProgramActive
        }
    }

/**
 * Returns an Int rather than a Byte, and narrowing it with toByte() turns the codes from 0x80
 * upward into negative bytes. Each listed state gives back the code that toState maps to it, and
 * an unlisted state gives 0x10.
 */
val ProgramState.toInt: Int
    get() {
        return when(this) {
            ProgramState.PoweredOff -> 0x00
            ProgramState.IdleProgramActive -> 0x10
            ProgramState.IdleProgramActiveStart -> 0x11
            ProgramState.IdleLidWait -> 0x12
            ProgramState.TestHeatProgramActive -> 0x20
            ProgramState.TestMotorProgramActive -> 0x30
            ProgramState.TestWaterProgramActive -> 0x40
            ProgramState.PasteurizationLidWait -> 0x60
            ProgramState.PasteurizationHeating -> 0x61
            ProgramState.PasteurizationHeatDwell -> 0x62
            ProgramState.PasteurizationCooling -> 0x63
            ProgramState.PasteurizationCoolDwell -> 0x64
            ProgramState.PasteurizationComplete -> 0x65
            ProgramState.PasteurizationHeatingStart -> 0x66
            ProgramState.PasteurizationHeatDwellStart -> 0x67
            ProgramState.PasteurizationCoolDwellStart -> 0x68
            ProgramState.PasteurizationWarmHeating -> 0x69
            ProgramState.PasteurizationFeedDwellStart -> 0x6A
            ProgramState.PasteurizationFeedDwell -> 0x6B
            ProgramState.WarmLidWait -> 0x80
            ProgramState.WarmHeating -> 0x81
            ProgramState.WarmFeedDwell -> 0x82
            ProgramState.WarmComplete -> 0x83
            ProgramState.WarmCooling -> 0x84
            ProgramState.WarmStateHeatingStart -> 0x85
            ProgramState.WarmStateFeedDwellStart -> 0x86
            ProgramState.WarmStateThawDetectStart -> 0x87
            ProgramState.WarmStateThawDetect -> 0x88
            ProgramState.WarmStateHeatDwellStart -> 0x89
            ProgramState.WarmStateHeatDwell -> 0x8A
            ProgramState.CoolStateCoolingStart -> 0x90
            ProgramState.CoolStateCooling -> 0x91
            ProgramState.CoolStateDwellStart -> 0x92
            ProgramState.CoolStateDwell -> 0x93
            ProgramState.CoolStateComplete -> 0x94
            ProgramState.HeatFault -> 0xA0
            ProgramState.WaterFault -> 0xA1
            ProgramState.MotorFault -> 0xA2
            ProgramState.TimeFault -> 0xA3
            ProgramState.TempFault -> 0xA4
            ProgramState.HardwareFault -> 0xA5
            else -> 0x10
        }
    }
