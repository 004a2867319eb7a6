/*
 * Builds a TemperatureAndTimesViewModel bound to the machine id. The requested class is ignored,
 * so the cast holds only when that type is asked for.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TemperatureAndTimesViewModelFactory(
    private val machineId: String,
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return TemperatureAndTimesViewModel(machineId) as T
    }
}
