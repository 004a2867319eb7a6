/*
 * Contract for persisting app settings: temperature unit, overshoot, special temperatures,
 * telemetry and firmware-update-read flags, plus one password per machine id. The implementation
 * shown needs initialize(context) before any other call.
 */
package com.veldanex.android.matilda.repository.accountManager

import android.content.Context

interface AccountManager {
    fun initialize(context: Context)
    fun getTemperatureUnit(): Int
    fun setTemperatureUnit(newTemp: Int): Int
    fun getMachinePassword(machineId: String): String?
    fun setMachinePassword(machineId: String, newPassword: String): String
    fun deleteMachinePassword(machineId: String)
    fun setTemperatureOvershoot(on: Boolean): Boolean
    fun getTemperatureOvershoot(): Boolean
    fun setSpecialTemps(on: Boolean): Boolean
    fun getSpecialTemps(): Boolean
    fun setTelemetry(on: Boolean): Boolean
    fun getTelemetry(): Boolean
    fun getFirmwareUpdateRead(): Boolean
    fun setFirmwareUpdateRead(on: Boolean)
}
