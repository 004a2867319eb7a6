/*
 * Creates a LogViewModel for one machine and record, with the record id defaulting to -1.
 */
package com.veldanex.android.matilda.machine.logs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LogViewModelFactory(
    private val machineId: String,
    private val recordId: Int = -1
): ViewModelProvider.NewInstanceFactory() {
    /**
     * A LogViewModel is returned whatever modelClass is asked for, hence the unchecked cast.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return LogViewModel(machineId, recordId) as T
    }
}
