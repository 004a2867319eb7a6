/*
 * Creates MachineSupportViewModel for the given machineId, ignoring modelClass and casting the
 * result to the requested type.
 */
package com.veldanex.android.matilda.machine.machineScreens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MachineSupportViewModelFactory(private val machineId: String): ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MachineSupportViewModel(machineId) as T
    }
}
