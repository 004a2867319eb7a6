/*
 * Presents a machine's warm dwell time alongside the account's temperature unit and saves edits
 * back. Dwell settings and the unit are shared with one replayed value; get() combines them, and
 * save() rewrites only the warm dwell time in the cached dwell settings.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.repository.MachineSettingsRepository
import com.veldanex.android.matilda.repository.repository.TemperatureUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.shareIn

class WarmDwellTimeUseCase(
    val machineId:String,
    private val settingsRepo: MachineSettingsRepository = MachineRepository.machineListRepository.getSettings(MachineID(machineId)),
    accountRepo: AccountRepository = MachineRepository.accountRepository
) {
    private val scope = CoroutineScope(Dispatchers.IO)
    private val dwellSettings = settingsRepo.machineDwellSettingsInfo.shareIn(scope, SharingStarted.WhileSubscribed(), 1)
    private val tempUnitFlow: Flow<TemperatureUnit> = accountRepo.temperatureUnit.shareIn(scope, SharingStarted.WhileSubscribed(), 1)


    /**
     * The dwell settings read is requested once here, not once per collector.
     */
    init {
        settingsRepo.readMachineDwellSettings()
    }

    fun get(): Flow<WarmDwellSettings> {
        // timeRange keeps its default, WARM_TIME_RANGE, and the warm time passes through
        // unconverted whatever the unit is.
        return combine( tempUnitFlow,dwellSettings){ tempUnit, dwellSettings->
            WarmDwellSettings(
                tempUnit,
                dwellSettings.warmDwellTime.toInt()
            )
        }

    }

    /**
     * first() returns the replayed dwell settings, or waits for the first emission if none has
     * arrived yet.
     */
    suspend fun save(settings: WarmDwellSettings){
        val dwellSettings = dwellSettings.first()
        settingsRepo.saveMachineDwellSettings(
            dwellSettings.copy(
                warmDwellTime = settings.warmTime.toShort()
            )
        )
    }

}

val WARM_TIME_RANGE = 2 to 20
