/*
 * Builds a MachineTabViewModel for one machine id with all the default use cases. The unchecked
 * cast assumes callers request that class.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MachineTabViewModelFactory(
        private val machineId: String,
): ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MachineTabViewModel(machineId = machineId) as T
    }
}
