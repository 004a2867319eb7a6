/*
 * Wraps machine scanning: invoking it starts a scan and returns the repository's flow of
 * advertisement lists, and stopScanning asks the same repository to end the scan.
 */
package com.veldanex.android.matilda.repository.usecase.scanUseCase

import com.veldanex.android.matilda.repository.repository.AdvertisementType
import com.veldanex.android.matilda.repository.repository.MachineListRepository
import com.veldanex.android.matilda.repository.repository.MachineRepository
import kotlinx.coroutines.flow.Flow

class GetMachineListUseCase(
    private val machineListRepo: MachineListRepository = MachineRepository.machineListRepository,
) {

    operator fun invoke(): Flow<List<AdvertisementType>> {
        // The flow from startScan is passed on as it is, with no filtering or mapping.
        return machineListRepo.startScan()
    }

    fun stopScanning() {
        machineListRepo.stopScanning()
    }
}
