/*
 * Clears the current machine selection by disconnecting every machine through the list repository
 * and then setting the stored selected id to null.
 */
package com.veldanex.android.matilda.repository.usecase.scanUseCase

import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineListRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository

/**
 * Both repositories default to the shared instances on MachineRepository, so callers can build it
 * with no arguments.
 */
class ClearSelectedMachineUseCase(
    private val machineListRepository: MachineListRepository = MachineRepository.machineListRepository,
    private val accountRepository: AccountRepository = MachineRepository.accountRepository,
) {
    operator fun invoke() {
        machineListRepository.disconnectAllMachines()

        // This step runs only after the disconnect call returns.
        accountRepository.setSelectedMachineId(null)
    }

}
