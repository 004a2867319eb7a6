/*
 * Builds a StartCycleViewModel for the stored machine id, whatever view model class is requested.
 */
package com.veldanex.android.matilda.machine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class StartCycleViewModelFactory(private val machineId: String) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked because modelClass is never consulted.
        @Suppress("UNCHECKED_CAST")
        return StartCycleViewModel(machineId) as T
    }
}
