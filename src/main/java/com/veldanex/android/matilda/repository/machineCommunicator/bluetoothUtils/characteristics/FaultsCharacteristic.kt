/*
 * Turns the 32-bit fault word from the faults characteristic into readable results.
 * createFaultInfo packs the first four payload bytes into a FaultsInfo. getFaultString,
 * getFaultList and getStateFromMask each walk the table from getFaultsArray in ascending bit order
 * and test each mask against that word. getStateFromMask also passes each set bit's position
 * through Int.getFaultState and then FaultState.getCriticalNonCritical, so the table positions,
 * that mapping and the critical classification must stay aligned.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

val FAULTS_UUID: UUID = UUID.fromString("5BEC1005-A6B3-1202-1289-45D52AF22793")

/**
 * Each entry's position is its bit index and its mask is 1 shl position; for example, position 5
 * has mask 32. The array is kept in ascending position order, which getStateFromMask relies on. A
 * new array is built on every call.
 */
fun getFaultsArray(): Array<FaultElement> = arrayOf(
    FaultElement(0, 1.toUInt(), "0x00000001u", "Tank Fill Timeout"),
    FaultElement(1, 2.toUInt(), "0x00000002u", "Heating Timeout"),
    FaultElement(2, 4.toUInt(), "0x00000004u", "E1 OverCurrent"),
    FaultElement(3, 8.toUInt(), "0x00000008u", "E1 UnderCurrent"),
    FaultElement(4, 16.toUInt(), "0x00000010u", "E2 OverCurrent"),
    FaultElement(5, 32.toUInt(), "0x00000020u", "E2 UnderCurrent"),
    FaultElement(6, 64.toUInt(), "0x00000040u", "E3 OverCurrent"),
    FaultElement(7, 128.toUInt(), "0x00000080u", "E3 UnderCurrent"),
    FaultElement(8, 256.toUInt(), "0x00000100u", "Tank Temp Delta"),
    FaultElement(9, 512.toUInt(), "0x00000200u", "Bridge CPU Temp Delta"),
    FaultElement(10, 1024.toUInt(), "0x00000400u", "Process Temp Fault"),
    FaultElement(11, 2048.toUInt(), "0x00000800u", "Tank Temp Fault"),
    FaultElement(12, 4096.toUInt(), "0x00001000u", "Motor Temp Fault"),
    FaultElement(13, 8192.toUInt(), "0x00002000u", "SSR Temp Fault"),
    FaultElement(14, 16384.toUInt(), "0x00004000u", "CPU Temp Fault"),
    FaultElement(15, 32768.toUInt(), "0x00008000u", "Relay Driver Fault"),
    FaultElement(16, 65536.toUInt(), "0x00010000u", "Failed Test Fixture"),
    FaultElement(17, 131072.toUInt(), "0x00020000u", "Fuse Blown"),
    FaultElement(18, 262144.toUInt(), "0x00040000u", "1.8 Volt Fault"),
    FaultElement(19, 524288.toUInt(), "0x00080000u", "Unused"),
    FaultElement(20, 1048576.toUInt(), "0x00100000u", "24.0 Volt Fault"),
    FaultElement(21, 2097152.toUInt(), "0x00200000u", "5.0 Volt Fault"),
    FaultElement(22, 4194304.toUInt(), "0x00400000u", "3.3 Volt Fault"),
    FaultElement(23, 8388608.toUInt(), "0x00800000u", "1.2 Volt Fault"),
    FaultElement(24, 16777216.toUInt(), "0x01000000u", "Relay 1 Fault"),
    FaultElement(25, 33554432.toUInt(), "0x02000000u", "Relay 2 Fault"),
    FaultElement(26, 67108864.toUInt(), "0x04000000u", "Relay 3 Fault"),
    FaultElement(27, 134217728.toUInt(), "0x08000000u", "SSR Driver Fault"),
    FaultElement(28, 268435456.toUInt(), "0x10000000u", "Water Valve Fault"),
    FaultElement(29, 536870912.toUInt(), "0x20000000u", "Resume Fault"),
    FaultElement(30, 1073741824.toUInt(), "0x40000000u", "Unused"),
    FaultElement(31, 2147483648.toUInt(), "0x80000000u", "Unused")
)

/**
 * The when has no else branch, so every FaultState value must be listed here for it to compile.
 * UNUSED yields NOTAVAILABLE, which getStateFromMask never selects, just as it never selects
 * NONCRITICAL.
 */
val FaultState.getCriticalNonCritical: FaultType
    get() = when (this) {
        FaultState.DT_FAULT_TANK_FILL_TIMEOUT_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_HEATING_TIMEOUT_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_E1_OVER_CURRENT_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_E1_UNDER_CURRENT_MAS -> FaultType.NONCRITICAL
        FaultState.DT_FAULT_E2_OVER_CURRENT_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_E2_UNDER_CURRENT_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_E3_OVER_CURRENT_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_E3_UNDER_CURRENT_MASK -> FaultType.NONCRITICAL
        FaultState.DT_FAULT_TANK_TEMP_DELTA_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_MOT_CPU_TEMP_DELTA_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_PROCESS_TEMP_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_TANK_TEMP_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_MOTOR_TEMP_MASK -> FaultType.NONCRITICAL
        FaultState.DT_FAULT_SSR_TEMP_MASK -> FaultType.NONCRITICAL
        FaultState.DT_FAULT_CPU_TEMP_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_RELAY_DRIVER_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_TEST_FIXTURE_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_FUSE_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_1V8_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_24V0_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_5V0_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_3V3_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_1V2_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_R1_MASK -> FaultType.NONCRITICAL
        FaultState.DT_FAULT_R2_MASK -> FaultType.CRITICAL
        FaultState.DT_FAULT_R3_MASK -> FaultType.NONCRITICAL
        FaultState.DT_FAULT_SSR_MAS -> FaultType.CRITICAL
        FaultState.DT_FAULT_WATER_VALVE_MASK -> FaultType.NONCRITICAL
        FaultState.DT_FAULT_RESUME_MASK -> FaultType.NONCRITICAL
        FaultState.DT_FAULT_UNDEF_MASK -> FaultType.NONCRITICAL
        FaultState.UNUSED -> FaultType.NOTAVAILABLE
    }

/**
 * Maps a bit position to its FaultState. Positions 19 and 30, and any value outside 0 to 31, fall
 * through to UNUSED, while 31 maps to DT_FAULT_UNDEF_MASK.
 */
val Int.getFaultState: FaultState
    get() = when (this) {
        0 -> FaultState.DT_FAULT_TANK_FILL_TIMEOUT_MASK
        1 -> FaultState.DT_FAULT_HEATING_TIMEOUT_MASK
        2 -> FaultState.DT_FAULT_E1_OVER_CURRENT_MASK
        3 -> FaultState.DT_FAULT_E1_UNDER_CURRENT_MAS
        4 -> FaultState.DT_FAULT_E2_OVER_CURRENT_MASK
        5 -> FaultState.DT_FAULT_E2_UNDER_CURRENT_MASK
        6 -> FaultState.DT_FAULT_E3_OVER_CURRENT_MASK
        7 -> FaultState.DT_FAULT_E3_UNDER_CURRENT_MASK
        8 -> FaultState.DT_FAULT_TANK_TEMP_DELTA_MASK
        9 -> FaultState.DT_FAULT_MOT_CPU_TEMP_DELTA_MASK
        10 -> FaultState.DT_FAULT_PROCESS_TEMP_MASK
        11 -> FaultState.DT_FAULT_TANK_TEMP_MASK
        12 -> FaultState.DT_FAULT_MOTOR_TEMP_MASK
        13 -> FaultState.DT_FAULT_SSR_TEMP_MASK
        14 -> FaultState.DT_FAULT_CPU_TEMP_MASK
        15 -> FaultState.DT_FAULT_RELAY_DRIVER_MASK
        16 -> FaultState.DT_FAULT_TEST_FIXTURE_MASK
        17 -> FaultState.DT_FAULT_FUSE_MASK
        18 -> FaultState.DT_FAULT_1V8_MASK
        20 -> FaultState.DT_FAULT_24V0_MASK
        21 -> FaultState.DT_FAULT_5V0_MASK
        22 -> FaultState.DT_FAULT_3V3_MASK
        23 -> FaultState.DT_FAULT_1V2_MASK
        24 -> FaultState.DT_FAULT_R1_MASK
        25 -> FaultState.DT_FAULT_R2_MASK
        26 -> FaultState.DT_FAULT_R3_MASK
        27 -> FaultState.DT_FAULT_SSR_MAS
        28 -> FaultState.DT_FAULT_WATER_VALVE_MASK
        29 -> FaultState.DT_FAULT_RESUME_MASK
        31 -> FaultState.DT_FAULT_UNDEF_MASK
        else -> FaultState.UNUSED
    }

/**
 * Reads only the first four bytes as one little-endian word, so any extra bytes are ignored. Fewer
 * than four bytes make getInt throw IndexOutOfBoundsException. For example, bytes 05 00 00 00 give
 * word 5, which means bits 0 and 2 are set.
 */
fun createFaultInfo(faultByteArray: ByteArray): FaultsInfo {
    val data = ByteBuffer.wrap(faultByteArray).order(ByteOrder.LITTLE_ENDIAN)

    // toUInt keeps bit 31 as 2147483648 instead of a negative Int, so the unsigned mask tests work
    // for every bit.
    val word = data.getInt(0).toUInt()
    return FaultsInfo(word)
}

/**
 * Builds one line per set bit, lowest bit first, made of the mask string, a space, the message and
 * a newline. Word 5 gives "0x00000001u Tank Fill Timeout" followed by "0x00000004u E1
 * OverCurrent", and word 0 gives an empty string.
 */
fun FaultsInfo.getFaultString(): String {
    val stringBuilder = StringBuilder()
    getFaultsArray().forEach {
        if (word.and(it.mask) > 0.toUInt()) {
            stringBuilder.append("${it.maskString} ${it.message}\n")
        }
    }
    return stringBuilder.toString()
}

/**
 * Collects the entries whose bits are set in word, in ascending position, into a new list that is
 * empty when word is 0.
 */
fun FaultsInfo.getFaultList(): ArrayList<FaultElement> {
    val faultList = arrayListOf<FaultElement>()
    getFaultsArray().forEach {
        if (word.and(it.mask) > 0.toUInt()) {
            faultList.add(it)
        }
    }
    return faultList
}

/**
 * Returns the position of the highest set bit classed CRITICAL, because later matches overwrite
 * earlier ones. Example: word 0x409 sets bits 0, 3 and 10, and bit 3 is NONCRITICAL, so the result
 * is 10. Word 0x8 gives 32.
 */
fun FaultsInfo.getStateFromMask(): Int {
    // 32 is one past the last bit position, so it cannot collide with a real fault index.
    var state = 32 //Default
    getFaultsArray().forEach {
        if (word.and(it.mask) > 0.toUInt()) {
            if (it.position.getFaultState.getCriticalNonCritical == FaultType.CRITICAL) {
                state = it.position
            }
        }
    }
    return state
}
