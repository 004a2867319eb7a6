/*
 * Starts watching one machine's connection. It records the id as the selected machine in the
 * account repository, then returns that machine's connection-state flow. Each Connected state that
 * a collector sees also triggers a password lookup for that machine.
 */
package com.veldanex.android.matilda.repository.usecase

import com.veldanex.android.matilda.repository.machineCommunicator.ConnectionState
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineListRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ConnectMachineUseCase(
    private val accountRepository: AccountRepository = MachineRepository.accountRepository,
    private val machineListRepository: MachineListRepository = MachineRepository.machineListRepository
) {

    operator fun invoke(machineId: String): Flow<ConnectionState> {
        // Runs as soon as invoke is called, not when the returned flow is collected.
        accountRepository.setSelectedMachineId(machineId)
        val connectionState = machineListRepository.getMachine(MachineID(machineId)).connectionState
        // Every connection state is passed on as it is.
        return connectionState.map {
            // Runs for every Connected value emitted, once per collector.
            if (it == ConnectionState.Connected) {
                validatePassword(machineId)
            }
            return@map it
        }
    }

    private fun validatePassword(machineId: String) {
        accountRepository.getMachinePassword(MachineID(machineId))
    }
}
