/*
 * Checks that observeDeviceMessages folds logger messages into the Machine's logPoints sorted by
 * pointId, keeping only the first point for a repeated pointId. The messages arrive out of order
 * and pointId 2 is sent twice. The test waits until three points are held and checks both the
 * order and which temperature was kept.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

import com.veldanex.android.matilda.await
import com.veldanex.android.matilda.bluetooth.device.BleMessage
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.LoggerDataCommand
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.LoggerDataMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class MachineStateTest {

    /**
     * Builds a 17-byte little-endian payload: three shorts, two floats and three bytes. Only the
     * second short (pointId) and the first float (temperature) vary between points.
     */
    private fun point(pointId: Int, temperature: Float) = LoggerDataMessage(BleMessage("00:11:22:33:52:01", LoggerDataCommand(),
        ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN).putShort(298).putShort(pointId.toShort()).putShort(3)
            .putFloat(temperature).putFloat(63f).put(50).put(0x61).put(1).array()))

    @Test
    fun logPointsAreSortedByPointIdAndARepeatedPointIdIsKeptOnce() {
        val state = MutableStateFlow(Machine(MachineID("00:11:22:33:52:01")))
        // pointId 2 arrives first with 30 °C and again later with 99 °C.
        state.observeDeviceMessages(flowOf(point(2, 30f), point(0, 10f), point(2, 99f), point(1, 20f)))

        // The wait ends when exactly three distinct points are held.
        val points = state.await { it.logPoints.size == 3 }.logPoints
        assertEquals(listOf(0, 1, 2), points.map { it.pointId })
        // 30 rather than 99 for pointId 2 shows that the first message for a pointId is kept.
        assertEquals(listOf(10f, 20f, 30f), points.map { it.processTemp.value })
    }
}
