/*
 * Stores every AccountManager setting in one private SharedPreferences file opened by initialize,
 * which must run first. Each setter writes through apply, which commits asynchronously, and the
 * value-returning setters hand back the value they were given rather than reading it back. Machine
 * passwords live under one key per machine id, built from a shared prefix, and getters fall back
 * to fixed defaults when a key is absent.
 */
package com.veldanex.android.matilda.repository.accountManager

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesAccountManager : AccountManager {

    /**
     * Set only by initialize; any other method called first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferences: SharedPreferences

    override fun initialize(context: Context) {
        this.sharedPreferences = context.getSharedPreferences(
            PREFERENCES_FILE,
            Context.MODE_PRIVATE
        )
    }

    override fun getTemperatureUnit(): Int {
        // Returns 0 when no unit has been stored.
        return sharedPreferences.getInt(TEMPERATURE_UNIT, 0)
    }

    override fun setTemperatureUnit(newTemp: Int): Int {
        sharedPreferences.edit().putInt(TEMPERATURE_UNIT, newTemp).apply()
        return newTemp
    }

    override fun getMachinePassword(machineId: String): String? {
        // Key is the prefix, an underscore, then the machine id; an unknown machine returns an
        // empty string rather than null.
        return sharedPreferences.getString("${MACHINE_PASSWORD}_$machineId", "")
    }

    override fun setMachinePassword(machineId: String, newPassword: String): String {
        sharedPreferences.edit().putString("${MACHINE_PASSWORD}_$machineId", newPassword).apply()
        return newPassword
    }

    override fun deleteMachinePassword(machineId: String) {
        // Removing the key makes later getMachinePassword calls fall back to the empty default.
        sharedPreferences.edit().remove("${MACHINE_PASSWORD}_$machineId").apply()
    }

    override fun setTemperatureOvershoot(on: Boolean): Boolean {
        sharedPreferences.edit().putBoolean(TEMPERATURE_OVERSHOOT, on).apply()
        return on
    }

    override fun setSpecialTemps(on: Boolean): Boolean {
        sharedPreferences.edit().putBoolean(SPECIAL_TEMPS, on).apply()
        return on
    }

    override fun getTemperatureOvershoot(): Boolean {
        return sharedPreferences.getBoolean(TEMPERATURE_OVERSHOOT, false)
    }

    override fun getSpecialTemps(): Boolean {
        return sharedPreferences.getBoolean(SPECIAL_TEMPS, false)
    }

    override fun setTelemetry(on: Boolean): Boolean {
        sharedPreferences.edit().putBoolean(TELEMETRY, on).apply()
        return on
    }

    override fun getTelemetry(): Boolean {
        return sharedPreferences.getBoolean(TELEMETRY, false)
    }

    override fun getFirmwareUpdateRead(): Boolean {
        return sharedPreferences.getBoolean(FIRMWARE_UPDATE_READ, false)
    }

    /**
     * Unlike the other setters, this one returns nothing.
     */
    override fun setFirmwareUpdateRead(on: Boolean) {
        sharedPreferences.edit().putBoolean(FIRMWARE_UPDATE_READ, on).apply()
    }

    /**
     * Changing any key or the file name leaves previously stored values unreachable under the new
     * name.
     */
    companion object {
        private const val PREFERENCES_FILE = "com.perfectUdder.PREFERENCE_FILE_KEY"
        private const val TEMPERATURE_UNIT = "TEMPERATURE_UNIT"
        private const val MACHINE_PASSWORD = "CONNECT"
        private const val TEMPERATURE_OVERSHOOT = "TEMPERATURE_OVERSHOOT"
        private const val SPECIAL_TEMPS = "SPECIAL_TEMPS"
        private const val TELEMETRY = "TELEMETRY"
        private const val FIRMWARE_UPDATE_READ = "FIRMWARE_UPDATE_READ"
    }
}
