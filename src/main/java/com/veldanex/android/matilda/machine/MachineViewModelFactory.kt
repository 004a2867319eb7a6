/*
 * Creates a MachineHomeViewModel bound to one machine id and auth flag, and returns it whatever
 * ViewModel class is requested.
 */
package com.veldanex.android.matilda.machine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
class MachineViewModelFactory(private val machineId: String, private val isAuthRequired: Boolean) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>) =
        MachineHomeViewModel(
            machineId,
            isAuthRequired
        ) as T
}
