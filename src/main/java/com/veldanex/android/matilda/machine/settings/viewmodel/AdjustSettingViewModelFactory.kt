/*
 * Builds the settings view model for one selected setting type and passes it the stored machine
 * id; the view model framework calls create when it needs an instance.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AdjustSettingViewModelFactory(private val machineId: String, private val typeOrdinal: Int) :
    ViewModelProvider.NewInstanceFactory() {
    /**
     * The type is chosen only by typeOrdinal, not by modelClass, and the result is cast to T
     * unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // An ordinal outside the SelectedType range throws here.
        return when(SelectedType.values()[typeOrdinal]) {
            SelectedType.Feeding -> AdjustFeedSettingsViewModel(machineId)
            SelectedType.Idle -> AdjustIdleSettingsViewModel(machineId)
            SelectedType.Cool -> AdjustCoolSettingsViewModel(machineId)
            SelectedType.Pasteurization -> AdjustPasteurizationSettingsViewModel(machineId)
            SelectedType.FeedLater -> AdjustFeedLaterSettingsViewModel(machineId)
            SelectedType.TempCalibration -> AdjustTempCalibrationViewModel(machineId)
            SelectedType.Overshoot -> AdjustOvershootViewModel(machineId)
            SelectedType.Warm -> AdjustWarmDwellViewModel(machineId)
        } as T
    }
}
