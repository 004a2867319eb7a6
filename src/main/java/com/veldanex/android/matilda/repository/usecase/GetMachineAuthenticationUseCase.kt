/*
 * Gives the authentication-state flow of the machine whose id it is built with; the machine is
 * looked up once, at construction, from the shared machine list.
 */
package com.veldanex.android.matilda.repository.usecase

import com.veldanex.android.matilda.repository.machineCommunicator.AuthenticationState
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.MachineRepository

import kotlinx.coroutines.flow.Flow

class GetMachineAuthenticationUseCase(
    val machineID: String,
    private val machineRepository: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID))
) {

    operator fun invoke(): Flow<AuthenticationState> = machineRepository.authenticationState
}
