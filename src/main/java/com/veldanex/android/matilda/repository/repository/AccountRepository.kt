/*
 * Keeps app account settings and session state for the machine screens. Temperature unit,
 * overshoot, special temperatures and telemetry are read and written through the account manager,
 * which initialize passes the Android context to. Machine passwords are cached in memory per
 * machine ID after their first lookup. Selected machine, permission status and DFU status live
 * only in state flows here, starting as null, false and NotInDfu.
 */
package com.veldanex.android.matilda.repository.repository

import android.content.Context
import android.util.Log

import com.veldanex.android.matilda.repository.accountManager.AccountManager
import com.veldanex.android.matilda.repository.accountManager.SharedPreferencesAccountManager
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AccountRepository(private val accountManager: AccountManager = SharedPreferencesAccountManager()) {

    fun initialize(context: Context) {
        accountManager.initialize(context)
    }

    private var _selectedMachineId: MutableStateFlow<String?> = MutableStateFlow(null)
    private val _permissionsFound = MutableStateFlow(false)

    /*
        Temperature Unit
     */

    private val tempUnit = MutableStateFlow(TemperatureUnit.Celsius)
    val temperatureUnit: StateFlow<TemperatureUnit> get() {
        // Every read reloads the stored ordinal and uses it as an index into
        // TemperatureUnit.values(), so 1 gives the second unit. An out-of-range number throws.
        tempUnit.value = TemperatureUnit.values()[accountManager.getTemperatureUnit()]
        return tempUnit
    }

    fun setTemperatureUnit(newTemp: Int) {
        // Stores the unit the manager returns, not newTemp itself.
        tempUnit.value = TemperatureUnit.values()[accountManager.setTemperatureUnit(newTemp)]
    }

    /*
        Machine Passwords
     */

    // Passwords are cached per machine after the first lookup
    private val machinePasswordMap: MutableMap<MachineID, String> = mutableMapOf()
    fun getMachinePassword(machineID: MachineID): String {
        // If the manager has no password, an empty string is cached. The manager is then not asked
        // again until the password is set or deleted.
        return machinePasswordMap.getOrPut(machineID) {
            accountManager.getMachinePassword(machineID.value) ?: ""
        }
    }

    fun setMachinePassword(machineID: MachineID, newPassword: String) {
        machinePasswordMap[machineID] = accountManager.setMachinePassword(machineID.value, newPassword)
    }

    fun deleteMachinePassword(machineID: MachineID) {
        // Removing the cache entry makes the next get reload the password from the manager.
        machinePasswordMap.remove(machineID)
        accountManager.deleteMachinePassword(machineID.value)
    }

    val selectedMachineId: Flow<String?> get() = _selectedMachineId

    fun setSelectedMachineId(machineId: String?) {
        // StateFlow does not emit again when the new id equals the current one.
        _selectedMachineId.value = machineId
    }

    val permissionsFound: StateFlow<Boolean> get() {
        Log.d("AlexLog", "permissionsFound ${_permissionsFound.value}")

        return _permissionsFound.asStateFlow()
    }

    fun setPermissionsFound(permission: Boolean) {
        _permissionsFound.value = permission
    }

    fun setTemperatureOvershoot(on: Boolean): Boolean{
        return accountManager.setTemperatureOvershoot(on)
    }

    fun setSpecialTemps(on: Boolean): Boolean{
        return accountManager.setSpecialTemps(on)
    }

    val temperatureOvershoot: Boolean get() = accountManager.getTemperatureOvershoot()

    val specialTemps: Boolean get() = accountManager.getSpecialTemps()

    fun setTelemetry(on: Boolean): Boolean{
        return  accountManager.setTelemetry(on)
    }

    val telemetry: Boolean get() = accountManager.getTelemetry()

    private val _dfuStatus: MutableStateFlow<DfuStatus> = MutableStateFlow(DfuStatus.NotInDfu)
    /**
     * Exposes the mutable flow, so callers can also assign its value directly.
     */
    val dfuStatus: MutableStateFlow<DfuStatus> get() = _dfuStatus

    fun setDfuStatus(newDfuStatus: DfuStatus) {
        _dfuStatus.value = newDfuStatus
    }
}
