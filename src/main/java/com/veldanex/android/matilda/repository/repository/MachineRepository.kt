/*
 * Keeps one machine's live state and sends its commands over a MachineCommunicator. A single
 * MutableStateFlow of Machine is the state: device messages, bod-info messages and connection
 * changes each write a copied Machine into it, and the public flows map fields out of it. connect
 * starts a job that collects these sources and, on every Connected state, subscribes, asks for
 * records and runs the login handshake. onAuthentication turns the machine's replies into
 * AuthenticationState. The companion builds the shared DeviceManager, AccountRepository and
 * MachineListRepository once for the app.
 */
package com.veldanex.android.matilda.repository.repository

import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.bluetooth.api.DeviceManager
import com.veldanex.android.matilda.bluetooth.api.DeviceMessage
import com.veldanex.android.matilda.repository.machineCommunicator.AuthenticationState
import com.veldanex.android.matilda.repository.machineCommunicator.BluetoothMachineCommunicator
import com.veldanex.android.matilda.repository.machineCommunicator.BluetoothMachineListCommunicator
import com.veldanex.android.matilda.repository.machineCommunicator.ConnectionState
import com.veldanex.android.matilda.repository.machineCommunicator.Generation
import com.veldanex.android.matilda.repository.machineCommunicator.Machine
import com.veldanex.android.matilda.repository.machineCommunicator.MachineCommunicator
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramState
import com.veldanex.android.matilda.repository.machineCommunicator.Temperature
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.FeatureLoader
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.AuthCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.AuthenticationMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BodInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.BodInfoMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FaultsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FwInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.LoggerDataInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.TestControlInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createAuthenticationInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createBodInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.scanFilter
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.DeviceFeaturesCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.services.UserInfoCommand
import com.veldanex.android.matilda.repository.machineCommunicator.observeDeviceMessages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * One machine: its state folded from the device's messages, and the commands sent to it. The
 * companion holds the app-wide repositories, built once over one DeviceManager.
 */
class MachineRepository(
    private val machineID: MachineID,
    machine: Machine,
    private val machineCommunicator: MachineCommunicator,
    private val accountRepository: AccountRepository,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
) {
    /**
     * Seeded with the scanned Machine. Every write replaces it with a copy, so collectors see each
     * change as a new value.
     */
    private val state = MutableStateFlow(machine)
    /**
     * Stays Disconnected until the first state from observeMachineState.
     */
    private val _connectionState = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected())
    private val _authenticationState = MutableStateFlow(AuthenticationState.NotConnected)
    /**
     * connect cancels the previous job before starting a new one, so at most one is live.
     */
    private var connectionJob: Job? = null
    /**
     * Password of the current attempt. tryUsername sends it, and it is saved to the account
     * repository once the machine accepts it.
     */
    private var password = ""
    /**
     * User slot from the last READ_ID or ADD_NEW_USER reply, which deleteUsername sends. Before
     * any such reply it is 0.
     */
    private var userIndex: Byte = 0

    /**
     * Reads the current snapshot rather than a flow, so callers do not see later changes.
     */
    val type: Type get() = state.value.machineType
    val generation: Generation get() = state.value.generation
    /**
     * Eagerly starts collecting in scope at construction, so name always has a current value and
     * can be collected without an initial value.
     */
    val name: StateFlow<String?> = state.map { it.name }.stateIn(scope, SharingStarted.Eagerly, machine.name)
    val connectionState: Flow<ConnectionState> = _connectionState
    val authenticationState: Flow<AuthenticationState> = _authenticationState
    /**
     * These map over the state flow, so each emits on every state change, even when its own field
     * is unchanged.
     */
    val bodInfo: Flow<BodInfo?> = state.map { it.bodInfo }
    val faultState: Flow<FaultsInfo?> = state.map { it.faultState }
    val programMode: Flow<ProgramMode> = state.map { it.programMode }
    val programState: Flow<ProgramState> = state.map { it.programState }
    val tempInCelsius: Flow<Temperature> = state.map { it.tempInCelsius }
    val timeRemaining: Flow<Double?> = state.map { it.timeRemaining }
    val fwInfo: Flow<FwInfo> = state.map { it.machFwInfo }
    /** A record counting no records is what a machine with none reports. */
    val logRecords: Flow<LogRecords> = state.map { machine ->
        when {
            // An empty list means no record info has arrived yet, shown as Loading. For example,
            // infos with counts 0 and 0 give NoRecordsRecorded, while counts 0 and 3 keep only the
            // second.
            machine.logRecords.isEmpty() -> LogRecords.Loading
            machine.logRecords.all { it.recordCount == 0 } -> LogRecords.NoRecordsRecorded
            else -> LogRecords.RecordsLoaded(machine.logRecords.filter { it.recordCount > 0 }.toSet())
        }
    }
    /**
     * Settings and telemetry use the same communicator and id as this repository.
     */
    val settingsRepo = MachineSettingsRepository(machineID.value, machineCommunicator)
    val telemetryRepo = MachineTelemetryRepository(machineID.value, machineCommunicator)

    /**
     * (Re)binds this machine to the device the communicator holds now, since a new scan replaces
     * the devices, then connects. Each Connected state starts the live data and the login.
     */
    fun connect(password: String) {
        // Stored before the job starts, so the READ_BITMASK reply that follows connection can use
        // it.
        this.password = password
        // Cancelling the old job stops its collectors, so repeated connect calls do not duplicate
        // message handling.
        connectionJob?.cancel()
        connectionJob = scope.launch {
            // observeDeviceMessages is handed this job's scope, so its updates run inside the job
            // and are cancelled with it.
            state.observeDeviceMessages(machineCommunicator.getDeviceMessageFlow(machineID.value, DeviceMessage::class), this)
            launch {
                // Only the bod-info field is replaced; messages with null data are skipped.
                machineCommunicator.getDeviceMessageFlow(machineID.value, BodInfoMessage::class).collect { message ->
                    message.data?.let { data -> state.value = state.value.copy(bodInfo = data.createBodInfo()) }
                }
            }
            launch {
                // Authentication replies are handled by onAuthentication inside this job.
                machineCommunicator.getDeviceMessageFlow(machineID.value, AuthenticationMessage::class).collect(::onAuthentication)
            }
            // This collect keeps the job's main coroutine busy until the connection flow ends or
            // the job is cancelled; the launched children run alongside it.
            machineCommunicator.observeMachineState(machineID.value).collect { connection ->
                _connectionState.value = connection
                state.value = state.value.copy(connectionState = connection)
                // On each Connected state the steps run in this order: subscribe, request record
                // info, read the authentication characteristic, then ask which users exist. The
                // READ_BITMASK reply to that last request decides the login.
                if (connection == ConnectionState.Connected) {
                    machineCommunicator.observe(machineID.value)
                    machineCommunicator.sendCommand(machineID.value, DeviceFeaturesCommand.RecordInfoCommand)
                    machineCommunicator.sendCommand(machineID.value, UserInfoCommand.ReadAuthenticate)
                    _authenticationState.value = AuthenticationState.Authenticating
                    machineCommunicator.sendCommand(machineID.value, UserInfoCommand.CheckForRegisteredUsers)
                } else {
                    // Any other connection state resets authentication to NotConnected.
                    _authenticationState.value = AuthenticationState.NotConnected
                }
            }
        }
        // Issued outside the job, so cancelling connectionJob does not undo it; only disconnect
        // does.
        machineCommunicator.connectMachine(machineID.value)
    }

    /** The machine's replies on the authentication characteristic; the echo of a write is not one. */
    private fun onAuthentication(message: DeviceMessage) {
        // Replies with null data, or of type WRITE (the echo of the app's own write), are ignored.
        val info = message.data?.takeIf { message.type != CommandType.WRITE }?.createAuthenticationInfo() ?: return
        when (info.command) {
            // The reply's user index holds one bit per user the machine has.
            AuthCommand.READ_BITMASK -> when {
                // With no bits set, the machine has no users. Otherwise the stored password is
                // tried, and an empty one fails at once without sending anything.
                info.userIndex.toInt() == 0 -> _authenticationState.value = AuthenticationState.NoUsersDefined
                password.isEmpty() -> _authenticationState.value = AuthenticationState.AuthenticationFailed
                else -> tryUsername(password)
            }
            // Both a successful login and a newly added user report the user slot. Only at this
            // point is the password saved for later connects.
            AuthCommand.READ_ID, AuthCommand.ADD_NEW_USER -> {
                userIndex = info.userIndex
                accountRepository.setMachinePassword(machineID, password)
                _authenticationState.value = AuthenticationState.Authenticated
            }
            // After a delete, the machine is treated as having no users.
            AuthCommand.DELETE_USER -> _authenticationState.value = AuthenticationState.NoUsersDefined
            // Any failed command, a login included, is reported as failed authentication.
            AuthCommand.CMD_FAILED -> _authenticationState.value = AuthenticationState.AuthenticationFailed
            else -> {}
        }
    }

    fun disconnect() {
        // connectionJob keeps running, so a later Connected state from the communicator would
        // start the login again.
        machineCommunicator.disconnectMachine(machineID.value)
    }

    fun getLogStream(recordId: Int): Flow<Collection<LoggerDataInfo>> {
        // The stream is requested when this is called, not when the result is collected, and each
        // call requests it again.
        machineCommunicator.getLogStream(machineID.value, recordId)
        return state.map { it.logPoints }
    }

    /**
     * Test control is read from the state, like the other fields.
     */
    fun getTestControl(): Flow<TestControlInfo> = state.map { it.testControl }

    /**
     * These commands use the MachineID passed in, not this repository's own id.
     */
    fun changeTestControl(machineID: MachineID, testControlInfo: TestControlInfo) =
        machineCommunicator.changeTestControlsRequested(machineID.value, testControlInfo)

    fun startCycle(machineID: MachineID, mode: ProgramMode) = machineCommunicator.startCycle(machineID.value, mode)

    fun stopCycle(machineID: MachineID) = machineCommunicator.stopCycle(machineID.value)

    fun updateMachineName(machineID: MachineID, name: String) =
        machineCommunicator.updateMachineName(machineID.value, name)

    /**
     * Sets Authenticating before sending; the outcome comes back through onAuthentication.
     */
    fun tryUsername(password: String) {
        this.password = password
        _authenticationState.value = AuthenticationState.Authenticating
        machineCommunicator.sendCommand(machineID.value, UserInfoCommand.Authenticate(password))
    }

    /**
     * Follows the same pattern for a new user; a successful ADD_NEW_USER reply stores the
     * password.
     */
    fun defineNewUser(password: String) {
        this.password = password
        _authenticationState.value = AuthenticationState.Authenticating
        machineCommunicator.sendCommand(machineID.value, UserInfoCommand.WriteNewUser(password))
    }

    /**
     * Forgets the password locally and in the account repository before the machine confirms; a
     * later DELETE_USER reply sets NoUsersDefined.
     */
    fun deleteUsername() {
        password = ""
        accountRepository.deleteMachinePassword(machineID)
        machineCommunicator.sendCommand(machineID.value, UserInfoCommand.DeleteUser(userIndex))
    }

    /**
     * Built on first use of the companion. Both communicators wrap the one DeviceManager, so every
     * repository made by machineListRepository shares it.
     */
    companion object {
        private val deviceManager = DeviceManager(FeatureLoader(), scanFilter)
        /**
         * The list repository passes this same AccountRepository to every machine it creates.
         */
        val accountRepository = AccountRepository()
        val machineListRepository = MachineListRepository(
            BluetoothMachineListCommunicator(deviceManager),
            BluetoothMachineCommunicator(deviceManager),
            accountRepository,
        )
    }
}
