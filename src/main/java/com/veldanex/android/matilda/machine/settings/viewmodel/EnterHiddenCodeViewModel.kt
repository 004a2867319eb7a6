/*
 * Forwards an entered code, trimmed, to the injected use case and then runs a callback.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import com.veldanex.android.matilda.machine.MachineBaseViewModel
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.HiddenCodeEnteredUseCase

class EnterHiddenCodeViewModel(machineID: String, val hiddenCodeEnteredUseCase: HiddenCodeEnteredUseCase = HiddenCodeEnteredUseCase()) : MachineBaseViewModel(machineID) {

    fun passwordEntered(password: String) {
        hiddenCodeEnteredUseCase(password.trim())
    }

    fun submitCode(code: String, onSubmit: () -> Unit) {
        // Nothing here checks the code, so onSubmit runs after the use case for any input unless
        // the use case throws.
        passwordEntered(code)
        onSubmit()
    }

}
