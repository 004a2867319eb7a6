/*
 * Builds an EnterHiddenCodeViewModel for the given machine id, whatever class is requested. The
 * unchecked cast holds only when callers ask for that class.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Builds the view model of the hidden-code page. */
class EnterPasswordViewModelFactory(
    private val machineId: String,
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return EnterHiddenCodeViewModel(machineId) as T
    }
}
