/*
 * Hands the machine id to every DfuViewModel it builds, whatever model class is requested.
 */
package com.veldanex.android.matilda.dfu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DfuViewModelFactory(
    private val machineId: String,
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DfuViewModel(machineId) as T
    }
}
