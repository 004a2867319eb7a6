/*
 * Three outcomes for a machine name: found with its text, blank, or no machine selected.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

sealed class NameState {
    data class MachineNameFound(val name: String) : NameState()
    object MachineNameBlank : NameState()
    object NoMachineSelected : NameState()
}
