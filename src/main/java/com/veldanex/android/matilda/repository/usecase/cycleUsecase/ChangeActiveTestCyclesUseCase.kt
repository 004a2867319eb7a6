/*
 * Sends a requested change of test cycles for one machine: the new water, heat and motor flags and
 * the previous ones go together in one TestControlInfo to the repository's changeTestControl.
 */
package com.veldanex.android.matilda.repository.usecase.cycleUsecase

import android.util.Log

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.TestControlInfo
import com.veldanex.android.matilda.repository.repository.MachineRepository

class ChangeActiveTestCyclesUseCase(
    private val machineID: String,
    private val machineRepo: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID))
) {
    operator fun invoke(
        water: Boolean,
        heat: Boolean,
        motor: Boolean,
        previousWater: Boolean,
        previousHeat: Boolean,
        previousMotor: Boolean){
        // Debug log shows only the water pair, not heat or motor.
        Log.d("DevLog", "changeActiveTestsCalled $water, $previousWater")
        // The arguments are positional, so new flags must stay first and previous flags second,
        // each in water, heat, motor order. The id is wrapped again as a MachineID even though the
        // repository was already chosen by it.
        machineRepo.changeTestControl(
            MachineID(machineID),
            TestControlInfo(
                water,
                heat,
                motor,
                previousWater,
                previousHeat,
                previousMotor))
    }
}
