/*
 * Maps what a BLE connection reports onto the app's own types in two independent lookups:
 * loadFeature turns a discovered service UUID into a service object bound to the device, and
 * parseMessage turns each incoming message into a typed message class chosen by its characteristic
 * UUID. The two tables share no state, so a message is converted whether or not its service was
 * loaded here. Both pass the raw input unchanged to the chosen constructor, leaving the decoding
 * of bytes to those classes. Unmatched input is not treated as an error: a service comes back as
 * null and a message comes back as the original object.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils

import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.CURRENT_TIME_DATE_UUID
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.CurrentTimeDateMessage
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.MACHINE_NAME_UUID
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.MachineNameMessage
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.PROCESS_TEMPERATURE_UUID
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.ProcessTemperatureMessage
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.PROGRAM_STATE_UUID
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.ProgramStateMessage
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.PROGRAM_TIME_UUID
import com.zalrorel.matilda.machinerepository.bleManagement.characteristics.ProgramTimeMessage
import com.zalrorel.matilda.machinerepository.bleManagement.services.FirmwareService
import com.veldanex.android.matilda.bluetooth.api.DeviceMessage
import com.veldanex.android.matilda.bluetooth.api.DeviceService
import com.veldanex.android.matilda.bluetooth.api.FeatureFactory
import com.veldanex.android.matilda.bluetooth.device.BleDevice
import com.veldanex.android.matilda.bluetooth.device.BleMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.AUTHENTICATION_UUID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.AuthenticationMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BodInfoMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BOD_UUID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BUS_VOLTAGE_UUID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BusVoltageMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.CLOSED_SETTINGS_UUID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ClosedSettingsMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.DWELL_SETTINGS_UUID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.DwellSettingsMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FAULTS_UUID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FaultsMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FW_INFO_UUID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FwInfoMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.HW_TEMPS_UUID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.HardwareTempsMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.LOGGER_DATA_UUID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.LoggerDataMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.OPEN_SETTINGS_UUID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.OpenSettingsMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.POWER_INFO_UUID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.PowerInfoMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.PROGRAM_MODE_UUID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ProgramModeMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.RECORD_ID_UUID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.RecordIdMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.RECORD_INFO_UUID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.RecordInfoMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.SYSTEM_STATUS_UUID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.SystemStatusMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.TEST_CONTROL_UUID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.TestControlMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesService
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceHwStatusService
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceSettingsService
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.FwInfoService
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.UserInfoService

/**
 * Has no fields and keeps nothing between calls, so one instance can be shared across devices and
 * calls.
 */
class FeatureLoader : FeatureFactory {
    /**
     * Returns null for an unrecognised service UUID, so callers must handle a device exposing
     * services this table does not list. The match is a plain String comparison and so is
     * case-sensitive. The entries are lower-case, as UUID.toString() gives them, so a new entry must
     * use exactly the casing the BLE layer reports. Otherwise it will silently fall through to
     * null. Each call builds a new service object bound to the given device; nothing is cached
     * here.
     */
    override fun loadFeature(uuid: String, device: BleDevice): DeviceService? {
        // Six service UUIDs are recognised, and the first branch whose string equals the subject
        // is taken, so a duplicated entry would leave the later one unreachable. The five entries
        // after the first differ from one another only in their first group of hex digits, so a
        // new one copied from them must change that group and keep the rest exactly as written.
        return when(uuid) {
            "0000fe59-0000-1000-8000-00805f9b34fb" -> FirmwareService(device)
            "5bec1000-a6b3-1202-1289-45d52af22793" -> DeviceFeaturesService(device)
            "5bec1100-a6b3-1202-1289-45d52af22793" -> DeviceHwStatusService(device)
            "5bec1200-a6b3-1202-1289-45d52af22793" -> DeviceSettingsService(device)
            "5bec1300-a6b3-1202-1289-45d52af22793" -> FwInfoService(device)
            "5bec1400-a6b3-1202-1289-45d52af22793" -> UserInfoService(device)
            else -> null
        }
    }

    /**
     * Picks the message class from characteristicUuid alone and never inspects the payload here,
     * so bytes that are malformed for their UUID still reach that class's constructor, and any
     * exception it throws propagates out of this call. When no UUID matches, the same BleMessage
     * instance is returned, which the declared return type accepts only because BleMessage is
     * itself a DeviceMessage. Callers that need a specific message type must therefore check the
     * result's type rather than assume every message was converted.
     */
    override fun parseMessage(message: BleMessage): DeviceMessage {
        // The with block makes the characteristic UUID the receiver, so each bare this below
        // refers to it and it is read once rather than once per branch.
        with(message.characteristicUuid) {
            // A subject-less when tests its branches from top to bottom and takes the first that
            // is true, so if two imported constants ever held the same value, only the earlier
            // class would be used. Each test is ==, that is equals(), so a constant must match
            // characteristicUuid in type and exact value for its branch to fire.
            return when {
                // Five branches (program state, program time, process temperature, machine name
                // and current time/date) use constants and classes from the com.zalrorel package.
                // All the others come from this module's characteristics package, and both kinds
                // are matched in the same way.
                this == PROGRAM_STATE_UUID -> ProgramStateMessage(message)
                this == PROGRAM_MODE_UUID -> ProgramModeMessage(message)
                this == PROGRAM_TIME_UUID -> ProgramTimeMessage(message)
                this == PROCESS_TEMPERATURE_UUID -> ProcessTemperatureMessage(message)
                this == FAULTS_UUID -> FaultsMessage(message)
                this == MACHINE_NAME_UUID -> MachineNameMessage(message)
                this == CURRENT_TIME_DATE_UUID -> CurrentTimeDateMessage(message)
                this == BUS_VOLTAGE_UUID -> BusVoltageMessage(message)
                this == POWER_INFO_UUID -> PowerInfoMessage(message)
                this == HW_TEMPS_UUID -> HardwareTempsMessage(message)
                this == SYSTEM_STATUS_UUID -> SystemStatusMessage(message)
                this == OPEN_SETTINGS_UUID -> OpenSettingsMessage(message)
                this == DWELL_SETTINGS_UUID -> DwellSettingsMessage(message)
                this == CLOSED_SETTINGS_UUID -> ClosedSettingsMessage(message)
                this == TEST_CONTROL_UUID -> TestControlMessage(message)
                this == FW_INFO_UUID -> FwInfoMessage(message)
                this == RECORD_INFO_UUID -> RecordInfoMessage(message)
                this == RECORD_ID_UUID -> RecordIdMessage(message)
                this == LOGGER_DATA_UUID -> LoggerDataMessage(message)
                this == AUTHENTICATION_UUID -> AuthenticationMessage(message)
                // Last branch before the fallback: a new characteristic must be added above the
                // else, or its messages keep arriving as the unconverted BleMessage.
                this == BOD_UUID -> BodInfoMessage(message)
                else -> message
            }
        }
    }

}
