/*
 * Stand-in for a Matilda or Adda machine: not the machine's firmware, only a plain device that lets
 * the app's own code run under Robolectric. It advertises through Robolectric's Bluetooth LE
 * scanner shadow and is a GATT server on its Bluetooth device shadow, answering the app's reads,
 * writes and subscriptions from its own state. No physics: temperatures stay where they are set.
 */
@file:Suppress("DEPRECATION")

package standin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.LocalDateTime
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** One logged cycle: its start (UTC), program mode code and the tank temperatures of its points. */
class StandInRecord(val id: Int, val mode: Int, val start: LocalDateTime, val temperatures: List<Float>)

class StandInMachine(
    val address: String,
    var name: String,
    /** 0 Matilda, 1 Adda 10G, 2 Adda 30G, 3 Adda 60G. */
    val type: Int = 0,
    /** 1 Gen2, 2 Gen3. */
    val generation: Int = 2,
    var temperature: Float = 20f,
    var programMode: Int = 0x01,
    var programState: Int = 0x10,
    var minutesRemaining: Int = 0,
    var faults: Int = 0,
    /** The machine's one user; null when it has none. */
    var password: String? = null,
    var firmware: Pair<Int, Int> = if (generation == 1) 1 to 74 else 3 to 40,
    /** In firmware-update mode the machine advertises only as a DFU target. */
    val inFirmwareUpdate: Boolean = false,
    val records: List<StandInRecord> = (0..2).map { day ->
        StandInRecord(298 + day, 0x02, LocalDateTime.of(2026, 12, 10 + day, 8, 0), List(30) { 20f + it * 1.5f })
    },
) {
    private val air = Executors.newSingleThreadScheduledExecutor { Thread(it, "stand-in $address").apply { isDaemon = true } }
    private val characteristics = mutableMapOf<UUID, BluetoothGattCharacteristic>()
    private val services = if (inFirmwareUpdate) listOf(BluetoothGattService(DFU, 0)) else listOf(0x1000, 0x1100, 0x1200, 0x1300, 0x1400).map { id ->
        BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY).also { service ->
            CHARACTERISTICS.filter { it.key and 0xFF00 == id }.forEach { (charId, properties) ->
                val characteristic = BluetoothGattCharacteristic(uuid(charId), properties, PERMISSIONS)
                if (properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0) {
                    characteristic.addDescriptor(BluetoothGattDescriptor(CCCD, PERMISSIONS))
                }
                service.addCharacteristic(characteristic)
                characteristics[uuid(charId)] = characteristic
            }
        }
    }
    private var gatt: BluetoothGatt? = null
    private var app: BluetoothGattCallback? = null
    private val subscribed = mutableSetOf<UUID>()
    private var pendingAuthReply: ByteArray? = null
    private var present = true

    var openSettings = DEFAULT_OPEN.copyOf()
    var dwellSettings = DEFAULT_DWELL.copyOf()
    var closedSettings = DEFAULT_CLOSED.copyOf()
    var testControl = byteArrayOf(0, 0)
    var clock = byteArrayOf()
    var timeZone = byteArrayOf()

    init {
        refresh()
        // Hardware status is measured and sent once a second to a subscribed app.
        air.scheduleWithFixedDelay({
            (0x1101..0x1104).forEach { id -> characteristics[uuid(id)]?.let { notify(it.uuid, it.value ?: byteArrayOf()) } }
        }, 1, 1, TimeUnit.SECONDS)
    }

    /** The advertisement as the app's scanner receives it. */
    fun scanResult(adapter: BluetoothAdapter): ScanResult {
        val nameBytes = (if (!inFirmwareUpdate) name else if (generation == 2) "v3DfuTarg" else "DfuTarg").toByteArray()
        val record = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN)
            .put(byteArrayOf(2, 0x01, 0x06))
        if (inFirmwareUpdate) {
            record.put(byteArrayOf(3, 0x03, 0x59, 0xFE.toByte()))
        } else {
            record.put((3 + 15).toByte()).put(0xFF.toByte()).putShort(COMPANY.toShort())
                .put(generation.toByte()).put(programMode.toByte()).put(programState.toByte())
                .putShort(0).putFloat(temperature).putInt(faults).put(type.toByte())
                .put((APP_CODES[firmware] ?: 0).toByte())
        }
        record.put((nameBytes.size + 1).toByte()).put(0x09).put(nameBytes)
        val bytes = record.array().copyOf(record.position())
        // The signal strength is fixed at -50 for every result, whereas a phone's scanner reports
        // the strength it measures for each advertisement.
        return ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(bytes), -50, System.nanoTime())
    }

    /** Starts answering connections to this machine's address. */
    fun powerOn(context: Context) {
        present = true
        val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter.getRemoteDevice(address)).setGattConnectionInterceptor { newGatt ->
            val appCallback = shadowOf(newGatt).gattCallback
            shadowOf(newGatt).gattCallback = Link(appCallback)
            services.forEach { shadowOf(newGatt).addDiscoverableService(it) }
            characteristics.values.forEach { shadowOf(newGatt).allowCharacteristicNotification(it) }
            synchronized(this) {
                gatt = newGatt
                app = appCallback
                subscribed.clear()
                pendingAuthReply = null
            }
            if (present) on(50) { appCallback.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED) }
        }
    }

    /** The machine is switched off or out of range: the link drops and it no longer answers. */
    fun goAway() {
        present = false
        val (lost, callback) = synchronized(this) { gatt to app }
        if (lost != null && callback != null) {
            on { callback.onConnectionStateChange(lost, 8, BluetoothProfile.STATE_DISCONNECTED) }
        }
    }

    /** Changes made to the machine itself (at its panel) are notified to a subscribed app. */
    fun update(change: StandInMachine.() -> Unit) {
        synchronized(this) { change() }
        refresh()
    }

    private fun on(delayMillis: Long = 0, action: () -> Unit) {
        air.schedule(action, delayMillis, TimeUnit.MILLISECONDS)
    }

    private fun value(id: Int): ByteArray = when (id) {
        0x1001 -> byteArrayOf(programMode.toByte())
        0x1002 -> byteArrayOf(programState.toByte())
        0x1003 -> le(4).putInt(minutesRemaining).array()
        0x1004 -> le(4).putFloat(temperature).array()
        0x1005 -> le(4).putInt(faults).array()
        0x1008 -> name.toByteArray()
        0x100A -> clock
        0x100E -> timeZone
        0x1101 -> le(16).putFloat(1.2f).putFloat(1.8f).putFloat(3.3f).putFloat(24.1f).array()
        0x1102 -> le(17).putFloat(2.5f).putFloat(2.4f).putFloat(0f).putFloat(40f).put(0b000101).array()
        0x1103 -> le(16).putFloat(temperature).putFloat(31f).putFloat(45f).putFloat(38f).array()
        0x1104 -> byteArrayOf(0x01)
        0x1105 -> testControl
        0x1201 -> openSettings
        0x1202 -> dwellSettings
        0x1203 -> closedSettings
        0x1301 -> le(20).put("SN-${address.takeLast(5).replace(":", "")}".padEnd(16, ' ').toByteArray())
            .put(firmware.first.toByte()).put(firmware.second.toByte()).put('a'.code.toByte()).put('a'.code.toByte()).array()
        0x1302 -> le(6).putShort(2023).put(4).put(9).putShort(120).array()
        else -> byteArrayOf()
    }

    /** Sets every characteristic from the state and notifies those whose value changed. */
    private fun refresh() {
        CHARACTERISTICS.keys.filter { it != 0x1401 && it != 0x100B && it != 0x100C && it != 0x100D }.forEach { id ->
            val characteristic = characteristics[uuid(id)] ?: return@forEach
            val bytes = synchronized(this) { value(id) }
            if (!bytes.contentEquals(characteristic.value)) {
                characteristic.value = bytes
                notify(characteristic.uuid, bytes)
            }
        }
    }

    private fun notify(uuid: UUID, bytes: ByteArray): Boolean {
        val (target, callback) = synchronized(this) { (if (uuid in subscribed) gatt else null) to app }
        if (target == null || callback == null || !present) return false
        val characteristic = characteristics.getValue(uuid)
        on { callback.onCharacteristicChanged(target, characteristic, bytes) }
        return true
    }

    /** What the app wrote: the machine acts on it as its protocol says. */
    private fun onWrite(uuid: UUID, bytes: ByteArray) {
        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        when (uuid) {
            uuid(0x1001) -> update {
                programMode = bytes[0].toInt() and 0xFF
                programState = FIRST_STATE[programMode] ?: 0x10
            }
            uuid(0x1008) -> update { name = bytes.decodeToString() }
            uuid(0x100A) -> update { clock = bytes }
            uuid(0x100E) -> update { timeZone = bytes }
            uuid(0x1105) -> update { testControl = byteArrayOf(bytes[0], bytes[0]) }
            uuid(0x1201) -> update {
                when (buffer.getShort(18).toInt()) {
                    1 -> restoreDefaults()
                    2 -> restoreDefaults().also { password = null }
                    else -> openSettings = bytes.copyOf(20).also { it[18] = 0; it[19] = 0 }
                }
            }
            uuid(0x1202) -> update { dwellSettings = bytes.copyOf(14) }
            uuid(0x1203) -> update { closedSettings = bytes.copyOf(10) }
            uuid(0x100D) -> streamRecord(buffer.getShort(0).toInt() and 0xFFFF)
            uuid(0x1401) -> authenticate(bytes)
        }
    }

    private fun restoreDefaults() {
        openSettings = DEFAULT_OPEN.copyOf()
        dwellSettings = DEFAULT_DWELL.copyOf()
        closedSettings = DEFAULT_CLOSED.copyOf()
    }

    /** Commands of the user characteristic: 16 name bytes, access level, user index, command. */
    private fun authenticate(bytes: ByteArray) {
        val typed = String(bytes, 0, 16).trim('\u0000')
        val command = bytes[18].toInt()
        val reply = synchronized(this) {
            when {
                command == 1 -> auth(0, if (password != null) 1 else 0, 1)
                command == 2 && password != null && typed == password -> auth(1, 0, 2)
                command == 4 && password == null -> { password = typed; auth(1, 0, 4) }
                command == 5 -> { password = null; auth(0, 0, 5) }
                command == 6 && password != null -> { password = typed; auth(1, 0, 6) }
                command == 0 -> null
                else -> auth(0, 0, 0x0F)
            }
        } ?: return
        characteristics.getValue(uuid(0x1401)).value = reply
        if (!notify(uuid(0x1401), reply)) synchronized(this) { pendingAuthReply = reply }
    }

    private fun auth(access: Int, index: Int, command: Int) =
        ByteArray(19).also { it[16] = access.toByte(); it[17] = index.toByte(); it[18] = command.toByte() }

    private fun recordInfo(record: StandInRecord) = le(19).putShort(record.id.toShort())
        .put(records.size.toByte()).put(record.mode.toByte()).putFloat(2.5f).putInt(0)
        .putShort(record.start.year.toShort()).put(record.start.monthValue.toByte()).put(record.start.dayOfMonth.toByte())
        .put(record.start.hour.toByte()).put(record.start.minute.toByte()).put(record.start.second.toByte()).array()

    private fun streamRecord(id: Int) {
        val record = records.firstOrNull { it.id == id } ?: return
        record.temperatures.forEachIndexed { point, temperature ->
            notify(uuid(0x100B), le(17).putShort(id.toShort()).putShort(point.toShort())
                .putShort(record.temperatures.size.toShort()).putFloat(temperature).putFloat(63f)
                .put(if (point % 4 == 3) -1 else 50).put(0x61).put(1).array())
        }
    }

    /** Subscriptions: the machine sends the current value, its record list, or a reply it holds. */
    private fun onSubscribe(uuid: UUID) {
        synchronized(this) { subscribed += uuid }
        when (uuid) {
            // A machine with no records reports one that counts none.
            uuid(0x100C) -> if (records.isEmpty()) notify(uuid, ByteArray(19)) else records.forEach { notify(uuid, recordInfo(it)) }
            uuid(0x1401) -> synchronized(this) { pendingAuthReply.also { pendingAuthReply = null } }?.let { notify(uuid, it) }
            uuid(0x100B) -> {}
            else -> notify(uuid, characteristics.getValue(uuid).value ?: byteArrayOf())
        }
    }

    /** Passes every event on to the app's callback, and acts on what the app wrote. */
    private inner class Link(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
            app.onConnectionStateChange(gatt, status, newState)
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)
        // A reply takes its time over the air, as a real machine's does.
        override fun onCharacteristicRead(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray, status: Int) =
            on(READ_LATENCY) { app.onCharacteristicRead(gatt, c, value, status) }
        @Deprecated("framework") override fun onCharacteristicRead(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) =
            on(READ_LATENCY) { app.onCharacteristicRead(gatt, c, status) }
        // A machine gone out of range takes no write and sends no reply to it. One in range
        // acknowledges a write first and acts on it a moment later, as a real machine does.
        override fun onCharacteristicWrite(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            if (!present) return
            val bytes = c.value?.copyOf()
            app.onCharacteristicWrite(gatt, c, status)
            bytes?.let { on(WRITE_LATENCY) { onWrite(c.uuid, it) } }
        }
        override fun onDescriptorWrite(gatt: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
            app.onDescriptorWrite(gatt, d, status)
            if (d.uuid == CCCD && d.value?.firstOrNull()?.toInt() != 0) onSubscribe(d.characteristic.uuid)
        }
        override fun onDescriptorRead(gatt: BluetoothGatt, d: BluetoothGattDescriptor, status: Int, value: ByteArray) =
            app.onDescriptorRead(gatt, d, status, value)
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(gatt, mtu, status)
        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) = app.onReadRemoteRssi(gatt, rssi, status)
        override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) = app.onPhyUpdate(gatt, txPhy, rxPhy, status)
        override fun onPhyRead(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) = app.onPhyRead(gatt, txPhy, rxPhy, status)
        override fun onReliableWriteCompleted(gatt: BluetoothGatt, status: Int) = app.onReliableWriteCompleted(gatt, status)
        override fun onServiceChanged(gatt: BluetoothGatt) = app.onServiceChanged(gatt)
    }

    companion object {
        const val COMPANY = 0x0732
        private const val READ_LATENCY = 100L
        private const val WRITE_LATENCY = 100L
        private val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        private val DFU: UUID = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb")
        /** Gen2 machines advertise their firmware as an app code. */
        private val APP_CODES = mapOf((1 to 21) to 52, (1 to 31) to 56, (1 to 32) to 57, (1 to 33) to 58, (1 to 39) to 59,
            (1 to 61) to 60, (1 to 71) to 61, (1 to 72) to 62, (1 to 74) to 63)
        private const val PERMISSIONS = BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
        private const val R = BluetoothGattCharacteristic.PROPERTY_READ
        private const val W = BluetoothGattCharacteristic.PROPERTY_WRITE
        private const val N = BluetoothGattCharacteristic.PROPERTY_NOTIFY
        /** Characteristic id (low half of 5BECxxxx) to its properties. */
        private val CHARACTERISTICS = mapOf(
            0x1001 to (R or W or N), 0x1002 to (R or N), 0x1003 to (R or N), 0x1004 to (R or N), 0x1005 to (R or N),
            0x1008 to (R or W), 0x100A to W, 0x100B to N, 0x100C to N, 0x100D to W, 0x100E to W,
            0x1101 to (R or N), 0x1102 to (R or N), 0x1103 to (R or N), 0x1104 to (R or N), 0x1105 to (R or W or N),
            0x1201 to (R or W), 0x1202 to (R or W), 0x1203 to (R or W),
            0x1301 to R, 0x1302 to R, 0x1401 to (W or N),
        )
        /** The state a program starts in, by program mode code. */
        private val FIRST_STATE = mapOf(0x01 to 0x10, 0x02 to 0x61, 0x03 to 0x61, 0x0A to 0x61, 0x04 to 0x81,
            0x08 to 0x81, 0x09 to 0x91, 0x05 to 0x20, 0x06 to 0x30, 0x07 to 0x40, 0x10 to 0x40)
        private val DEFAULT_OPEN = le(20).putInt(0xB8).putFloat(38f).putShort(420).putShort(1020).putFloat(2f)
            .putShort(30).putShort(0).array()
        private val DEFAULT_DWELL = le(14).putShort(30).putShort(60).putShort(30).putFloat(39f).putFloat(4f).array()
        private val DEFAULT_CLOSED = le(10).putShort(60).putFloat(63f).putFloat(0f).array()

        fun uuid(id: Int): UUID = UUID.fromString("%04X%04X-A6B3-1202-1289-45D52AF22793".format(0x5BEC, id))

        private fun le(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)

        /**
         * Switches the phone's Bluetooth on, powers the machines and keeps them advertising to
         * every scan the app runs, as machines in range do.
         */
        fun startAll(context: Context, machines: List<StandInMachine>) {
            val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
            shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
            shadowOf(adapter).setEnabled(true)
            machines.forEach { it.powerOn(context) }
            val scanner = shadowOf(adapter.bluetoothLeScanner)
            Executors.newSingleThreadScheduledExecutor { Thread(it, "stand-in advertising").apply { isDaemon = true } }
                .scheduleWithFixedDelay({
                    val callbacks = scanner.scanCallbacks
                    machines.filter { it.present }.forEach { machine ->
                        callbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, machine.scanResult(adapter)) }
                    }
                }, 0, 200, TimeUnit.MILLISECONDS)
        }
    }
}
