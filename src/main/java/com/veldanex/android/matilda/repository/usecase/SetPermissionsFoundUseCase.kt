/*
 * Writes the permissions-found flag into the shared account repository, where
 * GetPermissionsFoundUseCase reads it as a StateFlow.
 */
package com.veldanex.android.matilda.repository.usecase

import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository

class SetPermissionsFoundUseCase(
    private val accountRepository: AccountRepository = MachineRepository.accountRepository
) {
    operator fun invoke(permission: Boolean) {
        accountRepository.setPermissionsFound(permission)
    }
}
