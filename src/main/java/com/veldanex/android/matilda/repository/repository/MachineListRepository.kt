/*
 * Keeps the app's view of nearby machines. startScan turns the communicator's advertisements into
 * DFU targets or parsed machines, remembering each parsed machine by id. getMachine then builds
 * and caches one MachineRepository per id, seeded from that scan record when present.
 * connectMachine and getSettings go through the same cache, and disconnectAllMachines walks it.
 */
package com.veldanex.android.matilda.repository.repository

import android.content.Context
import com.veldanex.android.matilda.repository.machineCommunicator.Machine
import com.veldanex.android.matilda.repository.machineCommunicator.MachineCommunicator
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.MachineListCommunicator
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.DFU_UUID_SERVICE_STRING
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.parseAdvertisementData
import com.veldanex.android.matilda.repository.usecase.dfuUsecase.DfuTargString
import com.veldanex.android.matilda.repository.usecase.dfuUsecase.DfuTargStringV3
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.util.UUID

/**
 * The machines around: scanning, and one cached MachineRepository per machine id.
 */
class MachineListRepository(
    private val machineListCommunicator: MachineListCommunicator,
    private val machineCommunicator: MachineCommunicator,
    private val accountRepository: AccountRepository,
) {
    /**
     * Holds the last parsed advertisement per id. It seeds a repository created later, but is not
     * read again once that repository exists.
     */
    private val scannedMachines: MutableMap<MachineID, Machine> = mutableMapOf()
    /**
     * One repository per id for the life of this object; entries are never removed.
     */
    private val machines: MutableMap<MachineID, MachineRepository> = mutableMapOf()

    fun initialize(context: Context, service: String) = machineListCommunicator.initialize(context, service)

    /** A machine in firmware-update mode advertises the DFU service or a DFU target name. */
    fun startScan(): Flow<List<AdvertisementType>> = machineListCommunicator.startScan().map { advertisements ->
        advertisements.toList().mapNotNull { advertisement ->
            val id = MachineID(advertisement.address)
            // Advertisements without manufacturer data are dropped unless they identify a DFU
            // target.
            val data = advertisement.manufacturerData?.data
            when {
                // The DFU check comes first, so a device in update mode is never parsed as a
                // machine and never enters scannedMachines. A missing name falls back to
                // DfuTargString.
                advertisement.name == DfuTargString || advertisement.name == DfuTargStringV3 ||
                    advertisement.uuids.contains(UUID.fromString(DFU_UUID_SERVICE_STRING)) ->
                    AdvertisementType.DfuTarg(id, advertisement.name ?: DfuTargString)
                data == null -> null
                else -> AdvertisementType.ScannedMachine(parseAdvertisementData(id.value, advertisement.name, data))
                    .also { scannedMachines[id] = it.machine }
            }
        }
    }

    fun stopScanning() = machineListCommunicator.stopScan()

    fun connectMachine(machine: Machine, password: String) {
        // getOrPut keeps an existing scan entry. The passed machine is stored only for an id never
        // scanned, and only matters if its repository does not exist yet.
        scannedMachines.getOrPut(machine.machineID) { machine }
        // Creates or reuses the repository, then lets it store the password and open the
        // connection.
        getMachine(machine.machineID).connect(password)
    }

    @Synchronized
    fun getMachine(id: MachineID): MachineRepository = machines.getOrPut(id) {
        MachineRepository(id, scannedMachines[id] ?: Machine(id), machineCommunicator, accountRepository)
    }

    /**
     * The settings repository belongs to the cached machine repository, so it is created on first
     * request along with that repository.
     */
    fun getSettings(id: MachineID): MachineSettingsRepository = getMachine(id).settingsRepo

    /**
     * Asks every cached repository to disconnect, whether or not it ever connected.
     */
    fun disconnectAllMachines() = machines.values.forEach { it.disconnect() }
}
