/*
 * Returns the BodInfo flow of a machine chosen by id on each call, so one instance can serve any
 * machine.
 */
package com.veldanex.android.matilda.repository.usecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BodInfo
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineListRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository

import kotlinx.coroutines.flow.Flow

class GetMachineBodUseCase(
    val machineListRepository: MachineListRepository = MachineRepository.machineListRepository,
    val accountRepository: AccountRepository = MachineRepository.accountRepository
) {
    /**
     * Each call looks the machine up again; values in the flow may be null.
     */
    operator fun invoke(machineID: String): Flow<BodInfo?> =
        machineListRepository.getMachine(MachineID(machineID)).bodInfo
}
