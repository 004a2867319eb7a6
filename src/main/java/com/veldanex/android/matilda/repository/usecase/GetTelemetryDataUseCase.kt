/*
 * Builds one machine's telemetry screen as a flow of rows, each pairing a TelemetryType with
 * display text. The outer combine joins the temperature unit, fault state and bus voltage with an
 * inner combine of hardware temperatures, power info and system status. Nesting keeps each call
 * within combine's typed overloads, which stop at five flows. Nothing is emitted until every
 * source has emitted once, and any later emission rebuilds the whole list.
 */
package com.veldanex.android.matilda.repository.usecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.Temperature
import com.veldanex.android.matilda.repository.machineCommunicator.convertToDecimalString
import com.veldanex.android.matilda.repository.machineCommunicator.convertToDisplayUnitFloat
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.getFaultString
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.repository.MachineTelemetryRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Default parameters are evaluated in order, so telemetryRepo defaults to the telemetry of
 * whichever machineRepo was passed or looked up.
 */
class GetTelemetryDataUseCase(
    val machineID: String,
    private val machineRepo: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID)),
    private val telemetryRepo: MachineTelemetryRepository = machineRepo.telemetryRepo,
    private val accountRepository: AccountRepository = MachineRepository.accountRepository
) {
    operator fun invoke(): Flow<List<Pair<TelemetryType, String>>> {
        return combine(
            accountRepository.temperatureUnit,
            machineRepo.faultState,
            telemetryRepo.busVoltage,
            combine(
                telemetryRepo.hardwareTemps,
                telemetryRepo.powerInfo,
                telemetryRepo.systemStatus,
            ) { hwTemp, power, systemStatus ->
                Triple(hwTemp, power, systemStatus)
            }
        ) { unit, faultsInfo, busVoltageInfo, triple ->
            val (hwTemps, power, systemStatus) = triple

            // Row order is the layout: header rows carry an empty value and EMPTY rows are
            // spacers.
            buildList {
                // The fault word is shown as uppercase hex, so 255u becomes 0xFF.
                add(TelemetryType.FAULTS to "0x%X".format(faultsInfo?.word?.toInt()))

                // Fault details are shown unless the fault word is known to be zero
                if (faultsInfo?.word != 0u) {
                    add(TelemetryType.EMPTY to "")
                    // When the fault info is null, the condition above still holds and this row
                    // gets an empty string.
                    add(TelemetryType.FAULTS_VALUE to (faultsInfo?.getFaultString() ?: ""))
                }

                add(TelemetryType.EMPTY to "")
                add(TelemetryType.BUS_VOLTAGE to "")
                add(TelemetryType.EMPTY to "")
                // Voltages get two decimals in the default locale, so 1.2 becomes 1.20.
                add(TelemetryType.BUS_1_V_2 to "%.2f".format(busVoltageInfo.bus1v2))
                add(TelemetryType.BUS_1_V_8 to "%.2f".format(busVoltageInfo.bus1v8))
                add(TelemetryType.BUS_24_V_0 to "%.2f".format(busVoltageInfo.bus24v0))

                add(TelemetryType.EMPTY to "")
                add(TelemetryType.HARDWARE_TEMPS to "")
                add(TelemetryType.EMPTY to "")
                // Each temperature wraps its raw reading in Temperature, converts it to the user's
                // unit, widens it to Double and formats it with that unit.
                add(
                    TelemetryType.TANK to convertToDecimalString(
                        Temperature(hwTemps.tempTank).convertToDisplayUnitFloat(unit).toDouble(), unit
                    )
                )
                add(
                    TelemetryType.MOTOR to convertToDecimalString(
                        Temperature(hwTemps.tempMotor).convertToDisplayUnitFloat(unit).toDouble(), unit
                    )
                )
                add(
                    TelemetryType.CPU to convertToDecimalString(
                        Temperature(hwTemps.tempCPU).convertToDisplayUnitFloat(unit).toDouble(), unit
                    )
                )
                add(
                    TelemetryType.SSR to convertToDecimalString(
                        Temperature(hwTemps.tempSSR).convertToDisplayUnitFloat(unit).toDouble(), unit
                    )
                )

                add(TelemetryType.POWER_INFO to "")
                add(TelemetryType.EMPTY to "")
                // Currents and duty cycle keep one decimal, so 12.34 shows as 12.3.
                add(TelemetryType.CUR_L1 to "%.1f".format(power.curL1))
                add(TelemetryType.CUR_L2 to "%.1f".format(power.curL2))
                add(TelemetryType.CUR_L3 to "%.1f".format(power.curL3))
                add(TelemetryType.SSR_DUTY_CYCLE to "%.1f".format(power.ssrDutyCycle))
                add(TelemetryType.RELAY_1 to power.stateL1.toStateString())
                add(TelemetryType.RELAY_2 to power.stateL2.toStateString())
                add(TelemetryType.RELAY_3 to power.stateL3.toStateString())

                add(TelemetryType.EMPTY to "")
                add(TelemetryType.SYSTEMS_STATUS to "")
                add(TelemetryType.EMPTY to "")
                // Switch flags map to fixed English words: true means a full tank or an open lid.
                add(
                    TelemetryType.SWITCH_TANK_LEVEL
                            to if (systemStatus.switchTankLevel) "Full" else "Low"
                )
                add(
                    TelemetryType.SWITCH_LID_RIGHT
                            to if (systemStatus.switchLidRight) "Open" else "Closed"
                )
                add(
                    TelemetryType.SWITCH_LID_LEFT
                            to if (systemStatus.switchLidLeft) "Open" else "Closed"
                )
                // The motor state is shown using its own toString.
                add(
                    TelemetryType.MOTOR_STATE
                            to systemStatus.motorState.toString()
                )
            }
        }
    }
}
