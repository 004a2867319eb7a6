/*
 * Exposes one machine's pasteurization temperature and dwell time as PasteurizationSettings, and
 * writes edits back. The stored closed settings and the account's temperature unit are shared
 * flows used by both paths. get() converts the stored temperature to the display unit. save()
 * converts it back and replaces only the two pasteurization fields.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.Temperature
import com.veldanex.android.matilda.repository.machineCommunicator.convertToDisplayRange
import com.veldanex.android.matilda.repository.machineCommunicator.convertToDisplayUnit
import com.veldanex.android.matilda.repository.machineCommunicator.convertToSaveValue
import com.veldanex.android.matilda.repository.repository.AccountRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.repository.MachineSettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.SharingStarted

class PasteurizationSettingsUseCase(
    machineId: String,
    private val settingsRepo: MachineSettingsRepository =
        MachineRepository.machineListRepository.getSettings(MachineID(machineId)),
    accountRepo: AccountRepository = MachineRepository.accountRepository
) {
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * With replay = 1, the latest value stays cached for new collectors. save's first() then
     * returns it at once, or suspends until one arrives.
     */
    private val closedSettings = settingsRepo.machineClosedSettingsInfo
        .shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)

    private val tempUnitFlow = accountRepo.temperatureUnit
        .shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)

    /**
     * This read is requested once, at construction, before any collector subscribes.
     */
    init {
        settingsRepo.readMachineClosedSettings()
    }

    /**
     * combine emits only after both flows have produced a value, then again on each change.
     * timeRange keeps its default.
     */
    fun get() = combine(tempUnitFlow, closedSettings) { unit, info ->
        PasteurizationSettings(
            tempUnit = unit,
            pastTemp = Temperature(info.pasteurizeTemp).convertToDisplayUnit(unit),
            pastTime = info.pasteurizeDwellTime.toInt(),
            tempRange = PASTEURIZATION_TEMP_RANGE_IN_C.convertToDisplayRange(unit)
        )
    }

    /**
     * Every other closed-settings field is carried over unchanged by copy. The temperature is
     * converted back using the unit current at save time.
     */
    suspend fun save(settings: PasteurizationSettings) {
        val info = closedSettings.first()

        settingsRepo.saveMachineClosedSettings(
            info.copy(
                pasteurizeDwellTime = settings.pastTime.toShort(),
                pasteurizeTemp = settings.pastTemp.convertToSaveValue(tempUnitFlow.first())
            )
        )
    }
}

/**
 * Temperature bounds are converted per unit by convertToDisplayRange. Time bounds are used
 * unchanged.
 */
val PASTEURIZATION_TEMP_RANGE_IN_C = Temperature(54.444f) to Temperature(71.667f)
val PASTEURIZATION_TIME_RANGE = 1 to 200
