/*
 * Hands callers the permissions-found state from the account repository held on MachineRepository.
 */
package com.veldanex.android.matilda.repository.usecase

import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import kotlinx.coroutines.flow.StateFlow

class GetPermissionsFoundUseCase(
    private val accountRepository: AccountRepository = MachineRepository.accountRepository
) {
    operator fun invoke(): StateFlow<Boolean> {
        // Returns the repository's own StateFlow, so collectors see every later update to the
        // flag.
        return accountRepository.permissionsFound
    }
}
