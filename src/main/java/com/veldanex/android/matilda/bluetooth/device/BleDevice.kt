/*
 * Wraps one BLE peripheral, turning its connection states into a stream of BleConnectionState and
 * its read, write and notify results into a stream of DeviceMessage. connect() starts a 20-second
 * give-up timer beside a connect attempt, and failed attempts retry after 5 s. Once a connection
 * is reached, the feature map is built from the peripheral's services, the timer stops, and each
 * later Disconnected state calls connect() again until disconnect() clears shouldReconnect.
 * sendCommand runs each command on deviceScope, and every outcome, success or failure, goes
 * through featureFactory.parseMessage before it is emitted.
 */
package com.veldanex.android.matilda.bluetooth.device

import android.util.Log
import com.veldanex.android.matilda.bluetooth.api.BleCommand
import com.veldanex.android.matilda.bluetooth.api.CommandType
import com.veldanex.android.matilda.bluetooth.api.DeviceMessage
import com.veldanex.android.matilda.bluetooth.api.DeviceService
import com.veldanex.android.matilda.bluetooth.api.FeatureFactory
import com.juul.kable.Peripheral
import com.juul.kable.State
import com.juul.kable.WriteType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class BleDevice(
    val name: String?,
    val address: String,
    private val featureFactory: FeatureFactory,
    private val peripheral: Peripheral,
    deviceContext: CoroutineContext = Dispatchers.IO,
) {

    /**
     * Runs state collection, connect attempts, disconnects and command sends; CoroutineScope adds
     * a Job when the given context has none, as with the default Dispatchers.IO.
     */
    private val deviceScope = CoroutineScope(deviceContext)

    /**
     * Empty until the first connection, then replaced on every Connected state.
     */
    var features: Map<String, DeviceService> = emptyMap()
    /**
     * Set true when an attempt starts or Connected is seen, and false after a failed attempt or
     * disconnect(); while true, each Disconnected state calls connect().
     */
    private var shouldReconnect = false

    /**
     * Holds the give-up timer; null means no timer runs, so connect() starts at most one at a
     * time.
     */
    private var timerScope: Job? =  null
    /** The parent of every connect attempt and retry, so disconnect() can cancel them all. */
    private val connectJobs = SupervisorJob()

    /**
     * No replay or buffer, so a message emitted with no subscriber is lost and emit waits for
     * current subscribers.
     */
    private val messageFlow: MutableSharedFlow<DeviceMessage> = MutableSharedFlow()

    // starts false, set to true when the connect timer expires without a connection
    private val givenUp = MutableStateFlow(false)

    /**
     * The mapping has side effects, so they run once per state change only because
     * connectionStateFlow is its single collector.
     */
    private val connectionState: Flow<BleConnectionState> by lazy {
        peripheral.state.map { state ->
            when (state) {
                is State.Disconnected -> mapDisconnectedState(state.status)
                is State.Connecting -> Connecting
                is State.Connected -> {
                    // Rebuilt from the services discovered on this connection.
                    features = featureFactory.getFeatures(this, peripheral.services)
                    shouldReconnect = true
                    timerScope?.cancel()
                    timerScope = null
                    Connected
                }
                is State.Disconnecting  -> Disconnecting
            }
        }
    }

    /**
     * Reconnection is started before the status is mapped; only Unknown keeps its raw status code.
     */
    private fun mapDisconnectedState(status: State.Disconnected.Status?) : BleConnectionState{
        if (shouldReconnect) {
            connect()
        }
        return when (status) {
            is State.Disconnected.Status.PeripheralDisconnected -> Disconnected(BleConnectionError.PERIPHERAL_DISCONNECTED)
            is State.Disconnected.Status.CentralDisconnected -> Disconnected(BleConnectionError.CENTRAL_DISCONNECTED)
            is State.Disconnected.Status.Failed -> Disconnected(BleConnectionError.FAILED)
            is State.Disconnected.Status.L2CapFailure -> Disconnected(BleConnectionError.L2CAP_FAILURE)
            is State.Disconnected.Status.Timeout -> Disconnected(BleConnectionError.TIMEOUT)
            is State.Disconnected.Status.LinkManagerProtocolTimeout -> Disconnected(BleConnectionError.LINK_MANAGER_PROTOCOL_TIMEOUT)
            is State.Disconnected.Status.UnknownDevice -> Disconnected(BleConnectionError.UNKNOWN_DEVICE)
            is State.Disconnected.Status.Cancelled -> Disconnected(BleConnectionError.CANCELLED)
            is State.Disconnected.Status.ConnectionLimitReached -> Disconnected(BleConnectionError.CONNECTION_LIMIT_REACHED)
            is State.Disconnected.Status.EncryptionTimedOut -> Disconnected(BleConnectionError.ENCRYPTION_TIMED_OUT)
            is State.Disconnected.Status.Unknown -> Disconnected(BleConnectionError.UNKNOWN, status.status)
            else -> Disconnected(BleConnectionError.UNKNOWN)
        }
    }

    /**
     * While givenUp is true, GivenUp hides any peripheral state; Eagerly starts collecting at
     * construction, so reconnects happen even with no observer.
     */
    private val connectionStateFlow: StateFlow<BleConnectionState> = combine(connectionState, givenUp) { state, given ->
        if (given) {
            GivenUp
        } else {
            state
        }
    }
        .stateIn(deviceScope, SharingStarted.Eagerly, Disconnected(BleConnectionError.UNKNOWN))

    /**
     * Every call launches a new attempt under connectJobs, but the timer starts only if none is
     * running.
     */
    fun connect() {
        if (timerScope == null) {
            // The timer lives outside deviceScope and connectJobs, so disconnect() leaves it
            // running and only Connected or its own expiry clears it. Example: still Connecting at
            // 20000 ms sets givenUp, so observers see GivenUp, and disconnect() cancels the
            // pending attempts.
            timerScope = CoroutineScope(Dispatchers.IO).launch {
                delay(20000)
                if (connectionStateFlow.value != Connected) {
                    givenUp.value = true
                    timerScope?.cancel()
                    timerScope = null
                    disconnect()
                }
            }
        }

        deviceScope.launch(connectJobs) {
            runCatching {
                // A fresh attempt clears GivenUp from an earlier timeout.
                givenUp.value = false
                shouldReconnect = true
                peripheral.connect()
            }.onFailure {
                // With shouldReconnect cleared, connectionFailed() is the retry path for this
                // failure.
                shouldReconnect = false
                connectionFailed()
            }
        }
    }

    private suspend fun connectionFailed() {
        // The retry waits 5000 ms and then runs the full connect() again, including its timer
        // check, unless disconnect() or the give-up timer has cancelled it meanwhile.
        delay(5000)
        connect()
    }

    fun disconnect(): Job {
        // Every connect attempt or retry still pending is cancelled, and the Disconnected state
        // that follows starts no reconnect, so the device is not connected again.
        connectJobs.cancelChildren()
        shouldReconnect = false
        // The returned Job lets a caller wait for the disconnect, which is abandoned after 1000
        // ms.
        return deviceScope.launch {
            withTimeoutOrNull(1000) {
                shouldReconnect = false
                peripheral.disconnect()
            }
        }
    }

    /**
     * Fire-and-forget: results arrive only through observeMessages(), and command types other than
     * the three handled are ignored.
     */
    fun sendCommand(command: BleCommand) {
        deviceScope.launch {
            when (command.type) {
                CommandType.READ -> sendRead(command)
                CommandType.WRITE -> sendWrite(command, WriteType.WithResponse)
                CommandType.NOTIFY_INDICATE -> sendNotify(command)
                else -> {}
            }
        }
    }

    private suspend fun sendRead(command: BleCommand) {
        runCatching {
            peripheral.read(command.characteristic)
        }.onSuccess {
            Log.d("DevLog", "readCalled SUCCESS ${command::class.simpleName}")

            // A BleMessage carries either the read data or the throwable, never both.
            messageFlow.emit(featureFactory.parseMessage(BleMessage(address, command, it, null)))
        }.onFailure {
            messageFlow.emit(featureFactory.parseMessage(BleMessage(address, command, null, it)))
        }
    }

    private suspend fun sendWrite(command: BleCommand, writeType: WriteType) {
        // Null data is written as an empty array, and the success message carries the bytes
        // written, not a response.
        val bytes = command.data ?: byteArrayOf()
        Log.d("DevLog", "enter write ${command::class.simpleName} $writeType")
        runCatching {
            Log.d("DevLog", "writeCalled ${command::class.simpleName}")
            peripheral.write(command.characteristic, bytes, writeType)
        }.onSuccess {
            val message = featureFactory.parseMessage(BleMessage(address, command, bytes, null))

            Log.d("DevLog", "writeCalled SUCCESS ${message.data?.contentToString()}")
            messageFlow.emit(message)
        }.onFailure {
            messageFlow.emit(featureFactory.parseMessage(BleMessage(address, command, null, it)))
            Log.d("DevLog", "writeCalled FAILED ${command.characteristic} $it")
        }
    }

    private suspend fun sendNotify(command: BleCommand) {
        runCatching {
            peripheral.observe(
                command.characteristic,
                onSubscription = {
                    Log.d("DevLog", "notify ${command::class.simpleName} Subscribed to ${command.characteristicUUID} on $address ${command.data?.contentToString()}")}
            )
        }.onSuccess {
            // Collection lasts as long as the notification flow, so this coroutine stays alive for
            // the whole subscription.
            it.collect {
                Log.d("Dev", "notify ${command::class.simpleName} ${command.data?.contentToString()}")
                messageFlow.emit(featureFactory.parseMessage(BleMessage(address, command, it, null)))
            }
        }.onFailure {
            Log.d("Dev", "notify $address, exception $it")
            messageFlow.emit(featureFactory.parseMessage(BleMessage(address, command, null, it)))
        }
    }

    /**
     * New observers get the latest state right away.
     */
    fun observeState(): Flow<BleConnectionState> = connectionStateFlow

    /**
     * Observers receive only messages emitted after they subscribe.
     */
    fun observeMessages(): Flow<DeviceMessage> = messageFlow

}
