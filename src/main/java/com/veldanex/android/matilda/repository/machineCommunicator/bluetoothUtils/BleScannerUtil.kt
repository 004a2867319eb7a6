/*
 * Recognises machines during a BLE scan and turns their manufacturer advertisement bytes into a
 * Machine snapshot. The scan filter admits a device by its manufacturer id or by one of two
 * service UUIDs. parseAdvertisementData reads fixed byte offsets for generation, mode, state,
 * temperature, faults, machine type and app code. It then corrects a few mode and state
 * combinations and sets the telemetry fields to zero. getFwInfoFromAppCode turns the generation
 * and app code into firmware info.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils

import android.util.Log
import com.veldanex.android.matilda.bluetooth.api.BleAdvertisement
import com.veldanex.android.matilda.bluetooth.api.ScannerFilter
import com.veldanex.android.matilda.repository.machineCommunicator.ConnectionState
import com.veldanex.android.matilda.repository.machineCommunicator.Generation
import com.veldanex.android.matilda.repository.machineCommunicator.Machine
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramState
import com.veldanex.android.matilda.repository.machineCommunicator.Temperature
import com.veldanex.android.matilda.repository.machineCommunicator.isAdda
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BusVoltageInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createFaultInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FwInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.HwTempInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.PowerInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.PowerState
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.SystemStatusInfo
import java.util.UUID

const val ADV_TYPE: Byte = 0x01
/**
 * Compared with the advertisement's manufacturer code in scanFilter.
 */
const val ADV_MANUFACTURER_ID = 0x0732
/**
 * Shorter payloads are zero-padded to this length before parsing.
 */
const val ADV_MANUFACTURER_DATA_LEN = 15
const val OLD_MANUFACTURER_DATA_LEN = 14
/**
 * Either service UUID below also admits a device, even without matching manufacturer data.
 */
const val MATILDA_UUID_SERVICE_STRING = "5BEC1000-A6B3-1202-1289-45D52AF22793"
const val DFU_UUID_SERVICE_STRING = "0000FE59-0000-1000-8000-00805F9B34FB"

// Accepts devices advertising the manufacturer id or the Matilda / DFU service
val scanFilter: ScannerFilter<BleAdvertisement> = object : ScannerFilter<BleAdvertisement> {
    override fun isMatch(device: BleAdvertisement): Boolean {
        // Any one of the three conditions is enough. Missing manufacturer data gives a null code,
        // which never equals the id.
        val isMatch = device.manufacturerData?.code == ADV_MANUFACTURER_ID ||
            device.uuids.contains(UUID.fromString(MATILDA_UUID_SERVICE_STRING)) ||
            device.uuids.contains(UUID.fromString(DFU_UUID_SERVICE_STRING))
        // Logs every scanned device, matches and non-matches alike. With no manufacturer data,
        // contentToString prints "null".
        Log.v("BLEScan", "scanFilterEntered ${device.name}, $isMatch ${device.manufacturerData?.data.contentToString()}")
        return isMatch
    }
}

@Suppress("MagicNumber")
fun parseAdvertisementData(machineID: String, name: String?, data: ByteArray): Machine {

    val dataSize = data.size
    // Zero-padding lets indices 0 to 14 be read safely. For example, a 14-byte payload gets byte
    // 14 = 0, so the app code is 0 and the result is FwInfo.NotImplemented. Longer payloads are
    // used as they are.
    val bytes = if (dataSize < ADV_MANUFACTURER_DATA_LEN) data.copyOf(ADV_MANUFACTURER_DATA_LEN) else data

    // Byte 0 both picks the Generation and decides whether a firmware lookup happens.
    val generation = bytes[0]

    // Bytes 1 and 2 are each wrapped in a one-byte array for toMode and toState. Byte 13 gives the
    // machine type.
    val programMode = byteArrayOf(bytes[1]).toMode
    var programState = byteArrayOf(bytes[2]).toState
    val machineType = bytes[13].toType
    // In PasteurizeFeedLater mode, both cool-dwell states are reported as CoolStateCoolingStart.
    // In PasteurizeStore mode, PasteurizationComplete becomes PasteurizationCompleteStore.
    if (programState == ProgramState.PasteurizationCoolDwellStart && programMode == ProgramMode.PasteurizeFeedLater ) {
        programState = ProgramState.CoolStateCoolingStart
    } else if (programState == ProgramState.PasteurizationCoolDwell && programMode == ProgramMode.PasteurizeFeedLater ) {
        programState = ProgramState.CoolStateCoolingStart
    } else if (programState == ProgramState.PasteurizationComplete && programMode == ProgramMode.PasteurizeStore ) {
        programState = ProgramState.PasteurizationCompleteStore
    } else if ((programState == ProgramState.WarmStateHeatDwellStart || programState == ProgramState.WarmStateHeatDwell) && (programMode == ProgramMode.WarmFrozen || programMode == ProgramMode.WarmCool)) {
        // In WarmFrozen or WarmCool mode, a heat-dwell state becomes WarmStateFeedDwellStart where
        // isAdda() is true, and WarmStateHeatingStart otherwise.
        if (machineType.isAdda()) programState = ProgramState.WarmStateFeedDwellStart
        else programState = ProgramState.WarmStateHeatingStart
    }

    // Bytes 5 to 8 hold a float stored low byte first, and convertToFloat reverses them. Bytes 3
    // and 4 are not read.
    val temperatureValue = byteArrayOf(bytes[5], bytes[6], bytes[7], bytes[8]).convertToFloat()

    // Byte 14 is read unsigned, so 0xFF gives 255 rather than -1.
    val firmwareInfo = getFwInfoFromAppCode(generation.toInt(), bytes[14].byteToInt())



    // Bytes 9 to 12 feed createFaultInfo. The connection state starts as Disconnected, and
    // voltage, temperature, power and status fields start at zero or false.
    return Machine(
        machineID = MachineID(machineID),
        machineType = machineType,
        generation = Generation.values().getOrElse(generation.toInt()) { Generation.values().first() },
        name = name,
        machFwInfo = firmwareInfo,
        programMode = programMode,
        programState = programState,
        faultState = createFaultInfo(byteArrayOf(bytes[9], bytes[10], bytes[11], bytes[12])),
        tempInCelsius = Temperature(temperatureValue),
        connectionState = ConnectionState.Disconnected(),
        busVoltage = BusVoltageInfo(0f, 0f, 0f, 0f),
        hardwareTemps = HwTempInfo(0f, 0f, 0f, 0f),
        powerInfo = PowerInfo(0f, 0f, 0f, 0f, PowerState(0), PowerState(0), PowerState(0)),
        systemStatus = SystemStatusInfo(false, false, false, 0)

    )
}

/**
 * Only advertisement byte 1 has a code mapping. Any other value, or any unlisted code, yields
 * NotImplemented. For example, (1, 60) gives InfoLoaded with the numbers 1 and 61.
 */
@Suppress("MagicNumber")
fun getFwInfoFromAppCode(advertisementByte: Int, packageAppCode: Int): FwInfo {
    return if (advertisementByte != 1) FwInfo.NotImplemented
    else when (packageAppCode) {
        // For every listed code, the string is empty and both characters are '0'.
        52 -> FwInfo.InfoLoaded("", 1, 21, '0', '0')
        56 -> FwInfo.InfoLoaded("", 1, 31, '0', '0')
        57 -> FwInfo.InfoLoaded("", 1, 32, '0', '0')
        58 -> FwInfo.InfoLoaded("", 1, 33, '0', '0')
        59 -> FwInfo.InfoLoaded("", 1, 39, '0', '0')
        60 -> FwInfo.InfoLoaded("", 1, 61, '0', '0')
        61 -> FwInfo.InfoLoaded("", 1, 71, '0', '0')
        62 -> FwInfo.InfoLoaded("", 1, 72, '0', '0')
        63 -> FwInfo.InfoLoaded("", 1, 74, '0', '0')
        else -> FwInfo.NotImplemented
    }
}
