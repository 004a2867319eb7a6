/*
 * Drives AdjustSettingsViewModel for one settings category at a time against a machine served by
 * startHost. It checks the value and range each slider card opens with, and the value the machine
 * holds after a save. connect must run for a machine before edit: it points the shared
 * MachineRepository singletons at that host, sets the special-temperature flag and display unit,
 * and selects the machine. edit then collects the view state on Main and steps the Robolectric
 * main looper with pumpUntil at each stage. The machine keeps Celsius values, so every Fahrenheit
 * case is checked by converting its input by hand.
 */
package com.veldanex.android.matilda.machine.settings

import android.content.Context
import android.os.Looper
import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.machine.settings.viewmodel.AdjustSettingViewModelFactory
import com.veldanex.android.matilda.machine.settings.viewmodel.AdjustSettingsViewModel
import com.veldanex.android.matilda.machine.settings.viewmodel.CategoryViewState
import com.veldanex.android.matilda.machine.settings.viewmodel.SelectedType
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createClosedSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createDwellSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createOpenSettingsInfo
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.repository.TemperatureUnit
import com.veldanex.android.matilda.repository.usecase.scanUseCase.SelectMachineUseCase
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.SaveMachineTemperatureUnitUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInMachine
import standin.startHost
import java.time.Duration

/** Each category editor as the settings page builds it: what its sliders show, and the bytes a save writes. */
@RunWith(RobolectricTestRunner::class)
class EditorRulesTest {

    /**
     * The shared repositories are initialized with the app that startHost returns before the flag,
     * unit and selection are set on them.
     */
    private fun connect(machine: StandInMachine, unit: TemperatureUnit, specialTemps: Boolean = false) {
        val app = startHost(machine)
        MachineRepository.machineListRepository.initialize(app, Context.BLUETOOTH_SERVICE)
        MachineRepository.accountRepository.initialize(app)
        MachineRepository.accountRepository.setSpecialTemps(specialTemps)
        SaveMachineTemperatureUnitUseCase()(unit)
        SelectMachineUseCase()(machine.address, machine.name)
    }

    /**
     * Polls the condition until a 10 s deadline, after which check throws "timed out". Each round
     * sleeps 20 ms so work on other threads can proceed, then moves the main looper on by 20 ms so
     * Main-dispatched collection and posted work run.
     */
    private fun pumpUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /**
     * Opens the editor, moves each listed slider, saves, and waits until the machine holds what was
     * written and the editor has seen it land.
     */
    private fun edit(machine: StandInMachine, type: SelectedType, vararg moves: Pair<Int, Float>, written: () -> Boolean): CategoryViewState {
        // The category's ordinal is what the factory receives to pick the editor.
        val model = AdjustSettingViewModelFactory(machine.address, type.ordinal).create(AdjustSettingsViewModel::class.java)
        // The state starts disconnected, so the first pumpUntil waits for a state the model has
        // actually emitted.
        var state = CategoryViewState(connected = false)
        var failed = false
        // failed latches: once any state carries a snackBarMessage it stays true, even if a later
        // state clears the message.
        CoroutineScope(Dispatchers.Main).launch { model.viewState.collect { state = it; failed = failed || it.snackBarMessage != null } }
        pumpUntil { state.connected && state.cards.isNotEmpty() }
        // shown is taken before any slider moves, so shows() checks what the editor opened with,
        // not the edited values.
        val shown = state
        // Each move is a card index and a value. After each one the loop waits until the second
        // button, the one clicked below to save, becomes enabled.
        moves.forEach { (card, value) -> state.cards[card].onChange(value); pumpUntil { (state.buttons[1] as ButtonType.ActionButton).buttonEnabled } }
        (state.buttons[1] as ButtonType.ActionButton).onClick()
        // The wait is first for the machine's stored bytes and then for saving to clear, so the
        // editor has also seen the write land.
        pumpUntil(written)
        pumpUntil { !state.saving }
        assertEquals("saving failed", false, failed)
        return shown
    }

    /**
     * Compares each card's display text and range, in card order.
     */
    private fun CategoryViewState.shows(vararg cards: Pair<String, Pair<Int, Int>>) =
        assertEquals(cards.toList(), this.cards.map { it.displayValue to it.range })

    @Test
    fun openSettingsEditorsClampToTheirRangesAndSaveInEitherUnit() {
        val celsius = StandInMachine("00:11:22:33:56:01", "Pen", password = null)
        connect(celsius, TemperatureUnit.Celsius)
        // Idle in Celsius: 50 is above the 32..43 range and is stored as 43.
        edit(celsius, SelectedType.Idle, 0 to 50f) { celsius.openSettings.createOpenSettingsInfo().idleTemperature == 43f }
            .shows("38 °C" to (32 to 43))
        // Overshoot: 12.6 °C is stored as 13, and a time of 45 min is clamped to the maximum of
        // 30.
        edit(celsius, SelectedType.Overshoot, 0 to 12.6f, 1 to 45f) { celsius.openSettings.createOpenSettingsInfo().overshootTemp == 13f }
            .shows("2 °C" to (0 to 30), "30 min" to (0 to 30))
        assertEquals(30, celsius.openSettings.createOpenSettingsInfo().overshootTime.toInt())
        // Feed-later 630.7 is stored as 630, not rounded up. The second feed time reads 1020 after
        // the save.
        edit(celsius, SelectedType.FeedLater, 0 to 630.7f) { celsius.openSettings.createOpenSettingsInfo().feedTime1 == 630 }
        assertEquals(1020, celsius.openSettings.createOpenSettingsInfo().feedTime2)

        val fahrenheit = StandInMachine("00:11:22:33:56:02", "Pen", password = null)
        connect(fahrenheit, TemperatureUnit.Fahrenheit)
        // A Fahrenheit overshoot is a difference, so 9 °F becomes 9 × 5 / 9 = 5 °C with no 32
        // subtracted. The 0..54 °F range is the Celsius 0..30 scaled by 9 / 5.
        edit(fahrenheit, SelectedType.Overshoot, 0 to 9f) { fahrenheit.openSettings.createOpenSettingsInfo().overshootTemp == 5f }
            .shows("4 °F" to (0 to 54), "30 min" to (0 to 30))
        // Idle is an absolute temperature: 95.7 °F, about 35.4 °C by (95.7 − 32) × 5 / 9, is
        // stored as 35. The range shows as 90..110 °F.
        edit(fahrenheit, SelectedType.Idle, 0 to 95.7f) { fahrenheit.openSettings.createOpenSettingsInfo().idleTemperature == 35f }
            .shows("100 °F" to (90 to 110))
    }

    @Test
    fun dwellSettingsEditorsKeepTheOtherFieldsAndTheSpecialTemperatureWidensFeeding() {
        val fahrenheit = StandInMachine("00:11:22:33:56:03", "Pen", password = null)
        connect(fahrenheit, TemperatureUnit.Fahrenheit, specialTemps = true)
        // With special temps on, the feeding range reaches 130 °F, so 131 is clamped to 130. A
        // dwell time of 1 min is raised to the minimum of 2.
        edit(fahrenheit, SelectedType.Feeding, 0 to 131f, 1 to 1f) { fahrenheit.dwellSettings.createDwellSettingsInfo().feedDwellTime.toInt() == 2 }
            .shows("102 °F" to (90 to 130), "30 min" to (2 to 120))
        // Converting the stored Celsius back, × 9 / 5 + 32, must give 130 °F within 0.01.
        assertEquals(130f, fahrenheit.dwellSettings.createDwellSettingsInfo().feedTemperature * 9 / 5 + 32, 0.01f)

        val celsius = StandInMachine("00:11:22:33:56:04", "Pen", password = null)
        connect(celsius, TemperatureUnit.Celsius)
        // Cool: 10.9 °C is stored as 10 (see the check below), and 250 min is clamped to 200.
        edit(celsius, SelectedType.Cool, 0 to 10.9f, 1 to 250f) { celsius.dwellSettings.createDwellSettingsInfo().coolDwellTime.toInt() == 200 }
            .shows("4 °C" to (4 to 43), "60 min" to (10 to 200))
        // Warm has only a time card, so 25 min is clamped to its maximum of 20.
        edit(celsius, SelectedType.Warm, 0 to 25f) { celsius.dwellSettings.createDwellSettingsInfo().warmDwellTime.toInt() == 20 }
            .shows("30 min" to (2 to 20))
        val dwell = celsius.dwellSettings.createDwellSettingsInfo()
        // The Cool and Warm saves leave the other dwell fields as they were: feed temperature 39
        // and feed time 30.
        assertEquals(listOf(10f, 39f, 30), listOf(dwell.coolTemperature, dwell.feedTemperature, dwell.feedDwellTime.toInt()))
    }

    @Test
    fun theCalibrationOffsetConvertsWithoutTheFreezingPointAndStaysInRange() {
        val fahrenheit = StandInMachine("00:11:22:33:56:05", "Pen", password = null)
        connect(fahrenheit, TemperatureUnit.Fahrenheit)
        // The calibration offset is also a difference: 9 °F becomes 5 °C, and ±18 °F is the same
        // span as ±10 °C.
        edit(fahrenheit, SelectedType.TempCalibration, 0 to 9f) { fahrenheit.closedSettings.createClosedSettingsInfo().processCalibrationOffset == 5f }
            .shows("0.0 °F" to (-18 to 18))

        val celsius = StandInMachine("00:11:22:33:56:06", "Pen", password = null)
        connect(celsius, TemperatureUnit.Celsius)
        // −12 is below the −10..10 range and is stored as −10.
        edit(celsius, SelectedType.TempCalibration, 0 to -12f) { celsius.closedSettings.createClosedSettingsInfo().processCalibrationOffset == -10f }
            .shows("0.0 °C" to (-10 to 10))
        // Writing the offset leaves pasteurizeTemp, which sits in the same closed settings, at 63.
        assertEquals(63f, celsius.closedSettings.createClosedSettingsInfo().pasteurizeTemp)
    }
}
