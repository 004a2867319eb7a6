/*
 * Checks the decoders and encoders for machine characteristic bytes without a machine. Each test
 * turns a hex string into bytes, decodes them with the extension functions under test and compares
 * the result field by field with fixed expectations. The settings cases also encode the decoded
 * object again and require exactly the input bytes back, so a change to either direction of a
 * codec shows up here.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils

import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramState
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ClosedSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.DwellSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.OpenSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createClosedSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createDwellSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createFaultInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createLoggerDataInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createOpenSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.dataToRecordInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.getFaultList
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.getStateFromMask
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.toByteArray
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset

@RunWith(RobolectricTestRunner::class)
class CodecsTest {

    /**
     * Each space-separated token is read as base 16 and narrowed to a byte, so "bc" (188) becomes
     * -68; a doubled space gives an empty token and toInt throws.
     */
    private fun bytes(hex: String) = hex.split(" ").map { it.toInt(16).toByte() }.toByteArray()

    @Test
    fun settingsDecodeAndEncodeBack() {
        val open = bytes("bc 00 00 00 00 00 18 42 a4 01 fc 03 00 00 00 40 1e 00 00 00")
        val openInfo = open.createOpenSettingsInfo()
        // The comparison goes through the info type's equals, so every listed field must decode
        // exactly.
        assertEquals(OpenSettingsInfo(alertOn = true, threePhase = true, overshootTemp = 2f, overshootTime = 30,
            idleTemperature = 38f, feedTime1 = 420, feedTime2 = 1020), openInfo)
        // Round trip: re-encoding the decoded object must reproduce the 20 input bytes exactly,
        // byte for byte.
        assertArrayEquals(open, openInfo.toByteArray())

        val dwell = bytes("1e 00 3c 00 1e 00 00 00 1c 42 00 00 80 40")
        // Positional arguments, so this depends on the constructor's parameter order as well as on
        // the decoding.
        assertEquals(DwellSettingsInfo(30, 60, 30, 39f, 4f), dwell.createDwellSettingsInfo())
        assertArrayEquals(dwell, dwell.createDwellSettingsInfo().toByteArray())

        val closed = bytes("3c 00 00 00 7c 42 00 00 00 bf")
        // The last value is negative, so the codec must carry the sign of this float through both
        // directions.
        assertEquals(ClosedSettingsInfo(60, 63f, -0.5f), closed.createClosedSettingsInfo())
        assertArrayEquals(closed, closed.createClosedSettingsInfo().toByteArray())
    }

    @Test
    fun faultWordGivesItsFaultsAndTheHighestCriticalOne() {
        val faults = createFaultInfo(bytes("09 10 00 80"))
        // Positions must come in ascending order and include bit 31, the top bit of the four-byte
        // word.
        assertEquals(listOf(0, 3, 12, 31), faults.getFaultList().map { it.position })
        // bit 3 (E1 under-current), 12 (motor temperature) and 31 are not critical; bit 0 is
        assertEquals(0, faults.getStateFromMask())
        // With only bit 3 set, which the comment above counts as not critical, the state from the
        // mask is 32 rather than a fault position.
        assertEquals(32, createFaultInfo(bytes("08 00 00 00")).getStateFromMask())
    }

    @Test
    fun logRecordAndPointBytesDecode() {
        val record = bytes("2a 01 c8 02 00 00 20 40 00 00 00 00 ea 07 0c 0d 0e 1e 00").dataToRecordInfo()
        assertEquals(298, record.recordId)
        assertEquals(200, record.recordCount)
        assertEquals(ProgramMode.PasteurizeFeedNow, record.programMode)
        assertEquals(2.5f, record.current)
        // The record carries its start in UTC while startTime is local, so the expectation
        // converts the same instant to the JVM's default zone, and the test passes in any zone.
        assertEquals(OffsetDateTime.of(2026, 12, 13, 14, 30, 0, 0, ZoneOffset.UTC)
            .atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime(), record.startTime)

        val point = bytes("2a 01 05 00 40 00 00 00 7e 42 00 00 7c 42 c8 61 01").createLoggerDataInfo()
        // Four fields are compared as one list, so a failure shows them all at once.
        assertEquals(listOf(298, 5, 64, 200), listOf(point.recordId, point.pointId, point.pointCount, point.heatOutput))
        assertEquals(63.5f, point.processTemp.value)
        assertEquals(ProgramState.PasteurizationHeating, point.programState)
    }
}
