/*
 * Sends a password to one machine's repository, found by id at construction: tryUsername when a
 * user exists, otherwise defineNewUser.
 */
package com.veldanex.android.matilda.repository.usecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.MachineRepository

class TryNewAuthenticationUseCase(
    val machineID: String,
    private val machineRepository:  MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineID))
) {
    operator fun invoke(newPassword: String, userIsDefined: Boolean) {
        when(userIsDefined){
            true -> machineRepository.tryUsername(newPassword)
            false -> machineRepository.defineNewUser(newPassword)
        }
    }
}
