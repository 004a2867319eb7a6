/*
 * Produces a live stream of what one machine's screen shows, merging the account's temperature
 * unit with the machine's mode, firmware info, type, temperature, program state and time remaining
 * into DisplayData. Temperature, state and time remaining are first merged into a Triple so that
 * the outer combine takes five flows, the largest typed overload kotlinx.coroutines provides.
 * Since combine waits for every source to emit once, nothing is emitted until all seven flows have
 * produced a value; after that each new value from any of them yields a fresh DisplayData.
 * Generation and telemetry are read inside the transform and are not combined sources, so a change
 * to them alone triggers no new emission.
 */
package com.veldanex.android.matilda.repository.usecase.cycleUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramState
import com.veldanex.android.matilda.repository.machineCommunicator.Temperature
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FwInfo
import com.veldanex.android.matilda.repository.machineCommunicator.convertToDisplayUnitFloat
import com.veldanex.android.matilda.repository.machineCommunicator.isAdda
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.repository.TemperatureUnit
import com.veldanex.android.matilda.repository.usecase.GetMachineTypeUseCase
import com.veldanex.android.matilda.repository.utils.toFwSerialString
import com.veldanex.android.matilda.repository.utils.toFwVersionString

import kotlin.math.roundToInt

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * By default the repository is the machine looked up by this id in the shared machine list, and
 * the type use case is built for the same id.
 */
class GetMachineDisplayDataUseCase(
    val machineID : String,
    private val machineRepository: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID)),
    private val getMachineTypeUseCase : GetMachineTypeUseCase = GetMachineTypeUseCase(machineID),
    val accountRepository: AccountRepository = MachineRepository.accountRepository,
) {
    operator fun invoke(): Flow<DisplayData> =
        combine(
            accountRepository.temperatureUnit,
            machineRepository.programMode,
            machineRepository.fwInfo,
            getMachineTypeUseCase(),
            combine(
                machineRepository.tempInCelsius,
                machineRepository.programState,
                machineRepository.timeRemaining
            ) { temp, state, timeRemaining -> Triple(temp, state, timeRemaining) }
        ) {
                unit: TemperatureUnit,
                mode: ProgramMode,
                fwInfo: FwInfo,
                type: Type,
                machineSpecifics: Triple<Temperature, ProgramState, Double?>,
            ->
            val (tempInCelsius, currentProgramState, timeRemaining) = machineSpecifics

            // Maps the raw machine state to the state shown for the current mode, and passes every
            // other pair through unchanged. For example, WarmStateHeatDwell in WarmCool mode on a
            // type that is not Adda becomes WarmStateHeatingStart, while PasteurizationComplete
            // outside PasteurizeStore mode stays PasteurizationComplete.
            val programState: ProgramState =
                when {
                    currentProgramState == ProgramState.PasteurizationCoolDwellStart && mode == ProgramMode.PasteurizeFeedLater ->
                        ProgramState.CoolStateCoolingStart
                    currentProgramState == ProgramState.PasteurizationCoolDwell && mode == ProgramMode.PasteurizeFeedLater ->
                        ProgramState.CoolStateCoolingStart
                    currentProgramState == ProgramState.PasteurizationComplete && mode == ProgramMode.PasteurizeStore ->
                        ProgramState.PasteurizationCompleteStore
                    (
                        currentProgramState == ProgramState.WarmStateHeatDwellStart ||
                            currentProgramState == ProgramState.WarmStateHeatDwell
                        ) && (
                        (mode == ProgramMode.WarmFrozen) || (mode == ProgramMode.WarmCool)
                        ) -> {
                        // The same warm dwell states show as the feed stage on Adda types and as
                        // heating start on other types.
                        if (type.isAdda()) ProgramState.WarmStateFeedDwellStart else ProgramState.WarmStateHeatingStart
                    }
                    else -> currentProgramState
                }
            val fwVersion = fwInfo.toFwVersionString()
            val fwSerial = fwInfo.toFwSerialString()
            // Converts first and then rounds to the nearest whole number, with ties going upward,
            // so a converted 37.5 shows as 38. roundToInt throws on NaN.
            val tempInUserUnits = tempInCelsius.convertToDisplayUnitFloat(unit).roundToInt()
            val isMachineAdda = type.isAdda()
            val generation = machineRepository.generation
            val telemetry = accountRepository.telemetry

            DisplayData(
                programMode = mode,
                programState = programState,
                tempUnit = unit,
                fwVersion = fwVersion,
                fwSerial = fwSerial,
                temperature = tempInUserUnits,
                isAdda = isMachineAdda,
                timeRemaining = timeRemaining,
                generation = generation,
                showTelemetry = telemetry,
            )
        }
}
