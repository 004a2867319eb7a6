/*
 * Holds the temperature unit shown on the account screen as a flow that emits Fahrenheit once.
 */
package com.veldanex.android.matilda.account

import androidx.lifecycle.ViewModel
import com.veldanex.android.matilda.repository.repository.TemperatureUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class AccountViewModel : ViewModel() {
    /**
     * Assigning a new flow here does not reach collectors already subscribed to the previous one.
     */
    var currentTempUnit: Flow<TemperatureUnit> = flowOf(TemperatureUnit.Fahrenheit)

    fun setNewTempUnit(newTempUnit: TemperatureUnit) {
    }
}
