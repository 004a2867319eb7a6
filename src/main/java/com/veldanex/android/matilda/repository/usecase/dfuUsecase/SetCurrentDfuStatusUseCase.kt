/*
 * Passes a new DFU status to the account repository's setter. By default, this and
 * GetCurrentDfuStatusUseCase share MachineRepository.accountRepository.
 */
package com.veldanex.android.matilda.repository.usecase.dfuUsecase

import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.DfuStatus
import com.veldanex.android.matilda.repository.repository.MachineRepository

class SetCurrentDfuStatusUseCase(
    private val accountRepository: AccountRepository = MachineRepository.accountRepository
) {
    operator fun invoke(dfuStatus: DfuStatus) {
        accountRepository.setDfuStatus(dfuStatus)
    }
}
