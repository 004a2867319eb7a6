package com.veldanex.android.matilda.repository.usecase.scanUseCase

import com.veldanex.android.matilda.repository.machineCommunicator.Machine
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineListRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository

class SelectMachineUseCase(
    private val machineListRepository: MachineListRepository = MachineRepository.getMachineListRepository(),
    private val accountRepository: AccountRepository = MachineRepository.getAccountRepository(),
) {
    operator fun invoke(machine: Machine) {
        // Scanning stops before connecting, so the scan and the connection attempt do not overlap.
        machineListRepository.stopScanning()
        machineListRepository.connectMachine(
            machine = machine,
            password = accountRepository.getMachinePassword(machineId = machine.machineID)
        )
        // The id is stored only after connectMachine has been called, so the selection follows the
        // connection request.
        accountRepository.setSelectedMachineId(machineId = machine.machineID)
    }

    /**
     * Same steps as the Machine overload, building a Machine from the given id and name.
     */
    operator fun invoke(machineID: String, name: String) {
        machineListRepository.stopScanning()
        machineListRepository.connectMachine(
            machine = Machine(machineID = machineID, machineName = name),
            password = accountRepository.getMachinePassword(machineId = machineID)
        )
        accountRepository.setSelectedMachineId(machineId = machineID)
    }
}
