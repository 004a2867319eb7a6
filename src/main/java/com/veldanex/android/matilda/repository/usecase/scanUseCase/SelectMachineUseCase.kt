/*
 * Selects a machine to work with. Each overload stops scanning, connects to the machine with the
 * password stored for its id, and then records that id as the selected machine. One overload takes
 * a Machine, and the other builds one from a raw id string and a name.
 */
package com.veldanex.android.matilda.repository.usecase.scanUseCase

import com.veldanex.android.matilda.repository.machineCommunicator.Machine
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineListRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository

class SelectMachineUseCase(
    private val machineListRepository: MachineListRepository = MachineRepository.machineListRepository,
    private val accountRepository: AccountRepository = MachineRepository.accountRepository,
) {
    operator fun invoke(machine: Machine) {
        // Both overloads stop scanning before they connect.
        machineListRepository.stopScanning()
        machineListRepository.connectMachine(
            machine = machine,
            password = accountRepository.getMachinePassword(machine.machineID)
        )
        accountRepository.setSelectedMachineId(machine.machineID.value)
    }

    /**
     * The string is wrapped in MachineID twice, once for the Machine and once for the password
     * lookup, and both wrappers hold the same value.
     */
    operator fun invoke(machineID: String, name: String) {
        machineListRepository.stopScanning()
        machineListRepository.connectMachine(
            machine = Machine(machineID = MachineID(machineID), name = name),
            password = accountRepository.getMachinePassword(MachineID(machineID))
        )
        // This stores the raw string, which matches the machineID.value that the other overload
        // stores.
        accountRepository.setSelectedMachineId(machineId = machineID)
    }
}
