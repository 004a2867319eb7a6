package com.veldanex.android.matilda.machine.settings.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.veldanex.android.matilda.machine.MachineBaseViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Base for the per-category settings screens; subclasses supply the view state and revert action.
 */
abstract class AdjustSettingsViewModel(machineId: String): MachineBaseViewModel(machineId) {
    abstract val viewState: Flow<CategoryViewState>
    abstract fun revertButtonClicked()

    internal val saving = MutableStateFlow<SavingState>(SavingState.NotSaving)
    private var timerScope: Job? = null

    open fun saveClicked() {
        saving.value = SavingState.Saving
        // Marks the save as failed if it is still pending after 10 seconds
        if (timerScope == null)
            // The timer is only started when none exists yet, so repeated clicks do not stack
            // timeouts.
            timerScope = CoroutineScope(Dispatchers.IO).launch {
                delay(10_000)
                // Only a save still pending is failed, so a Saved or other result set within the
                // 10 seconds is kept.
                if (saving.value == SavingState.Saving){
                    saving.value = SavingState.SavingFailed
                }
                // Done, so the next save starts a timer of its own.
                timerScope = null
            }
    }

    /** One entry per time card, read by index: the feed later page has two. */
    var ampm: MutableState<ArrayList<String>> = mutableStateOf(
        arrayListOf("AM", "AM")
    )
}
