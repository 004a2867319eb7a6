/*
 * Gives callers the DFU status held by the account repository. The return type is
 * MutableStateFlow, so callers can both observe the status and assign a new value directly.
 */
package com.veldanex.android.matilda.repository.usecase.dfuUsecase

import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.DfuStatus
import com.veldanex.android.matilda.repository.repository.MachineRepository

import kotlinx.coroutines.flow.MutableStateFlow

class GetCurrentDfuStatusUseCase(
    private val accountRepository: AccountRepository = MachineRepository.accountRepository
) {
    operator fun invoke(): MutableStateFlow<DfuStatus> = accountRepository.dfuStatus
}
