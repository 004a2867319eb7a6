/*
 * Exposes one machine's two feed-later times as LocalTime values and saves edits back through its
 * settings repository. Construction starts a read of the open settings, whose flow is shared so
 * reading and saving see the latest record; saving replaces only the two times and writes the
 * whole record back.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.OpenSettingsInfo
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.repository.MachineSettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

class FeedLaterSettingsUseCase(
    machineId: String,
    private val settingsRepo: MachineSettingsRepository =
        MachineRepository.machineListRepository.getSettings(MachineID(machineId)),
) {
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Replay of one keeps the last record for save.
     */
    private val openSettings: Flow<OpenSettingsInfo> = settingsRepo.machineOpenSettingsInfo
        .shareIn(scope, SharingStarted.WhileSubscribed(), 1)

    init {
        settingsRepo.readMachineOpenSettings()
    }

    /**
     * 450 minutes maps to 07:30.
     */
    fun get() = openSettings.map {
        FeedLaterSettings(
            timeOne = it.feedTime1.toLocalTime(),
            timeTwo = it.feedTime2.toLocalTime(),
        )
    }

    suspend fun save(settings: FeedLaterSettings) {
        // Suspends until a record has arrived; 07:30 is stored as 450.
        val info = openSettings.first().copy(
            feedTime1 = settings.timeOne.toMinuteOfDay(),
            feedTime2 = settings.timeTwo.toMinuteOfDay(),
        )
        settingsRepo.saveMachineOpenSettings(info)
    }
}
