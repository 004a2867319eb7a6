/*
 * Streams the test-cycle readout for one machine by combining its temperature, the telemetry power
 * info and the account's temperature unit. A new value is emitted only after all three flows have
 * emitted, and again on each later change. Temperature is converted to the user's unit and rounded
 * to an integer, and each line current is cut to one decimal place and then turned into text.
 */
package com.veldanex.android.matilda.repository.usecase.cycleUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.convertToDisplayUnitFloat
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.repository.TemperatureUnit

import kotlin.math.roundToInt

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class GetTestCycleDisplayDataUseCase constructor(
    val machineID: String,
    private val machineRepository: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID)),
    val accountRepository: AccountRepository = MachineRepository.accountRepository,
) {
    /**
     * For a current of 12.37, round gives 123.7, then 123, then 12.3. The cut goes toward zero, so
     * -12.37 gives -12.3.
     */
    operator fun invoke(): Flow<TestCycleDisplayData> =
        combine(
            machineRepository.tempInCelsius,
            machineRepository.telemetryRepo.powerInfo,
            accountRepository.temperatureUnit,
        ) { temp, powerInfo, unit ->
            TestCycleDisplayData(
                temp = temp.convertToDisplayUnitFloat(unit).roundToInt(),
                temperatureUnit = unit,
                curL1 = powerInfo.curL1.round().toString(),
                curL2 = powerInfo.curL2.round().toString(),
                curL3 = powerInfo.curL3.round().toString(),
            )
        }

    // Truncates to one decimal place.
    private fun Float.round(): Float = (this * 10).toInt() / 10F

    /**
     * Currents arrive as ready-to-show text and temperature as a whole number already in
     * temperatureUnit.
     */
    data class TestCycleDisplayData(
        val temp: Int,
        val temperatureUnit: TemperatureUnit,
        val curL1: String,
        val curL2: String,
        val curL3: String,
    )
}
