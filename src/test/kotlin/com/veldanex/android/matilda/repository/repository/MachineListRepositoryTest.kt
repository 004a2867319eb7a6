package com.veldanex.android.matilda.repository.repository

import android.content.Context
import com.veldanex.android.matilda.await
import com.veldanex.android.matilda.repository.machineCommunicator.AuthenticationState
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.usecase.GetMachineAuthenticationUseCase
import com.veldanex.android.matilda.repository.usecase.TryNewAuthenticationUseCase
import com.veldanex.android.matilda.repository.usecase.cycleUsecase.StartCycleUseCase
import com.veldanex.android.matilda.repository.usecase.cycleUsecase.StopCycleUseCase
import com.veldanex.android.matilda.repository.usecase.scanUseCase.GetMachineListUseCase
import com.veldanex.android.matilda.repository.usecase.scanUseCase.SelectMachineUseCase
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.IdleSettingsUseCase
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.SaveMachineTemperatureUnitUseCase
import standin.startHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInMachine
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class MachineListRepositoryTest {

    /** What HomeActivity does at start, over the app's own repositories. */
    private fun start(vararg machines: StandInMachine) {
        val app = startHost(*machines)
        // The repositories are reached through MachineRepository rather than created here, so they
        // must be initialised before any use case runs.
        MachineRepository.machineListRepository.initialize(app, Context.BLUETOOTH_SERVICE)
        MachineRepository.accountRepository.initialize(app)
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls every 20 ms and fails with IllegalStateException "timed out" after 10 seconds; a
        // condition that is already true returns without sleeping.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    @Test
    fun scanFindsMachinesAndDfuTargets() {
        val matilda = StandInMachine("00:11:22:33:46:01", "Matilda 1")
        val updating = StandInMachine("00:11:22:33:46:02", "Adda 2", type = 1, inFirmwareUpdate = true)
        start(matilda, updating)

        val found = GetMachineListUseCase()().await { it.size == 2 }

        assertEquals("Matilda 1", (found.single { it is AdvertisementType.ScannedMachine } as AdvertisementType.ScannedMachine).machine.name)
        assertEquals(AdvertisementType.DfuTarg(MachineID(updating.address), "v3DfuTarg"), found.single { it is AdvertisementType.DfuTarg })
    }

    @Test
    fun storedPasswordLogsInAndAWrongOneIsRefused() {
        val right = StandInMachine("00:11:22:33:46:03", "Barn", password = "1234")
        val wrong = StandInMachine("00:11:22:33:46:04", "Shed", password = "9999")
        start(right, wrong)
        // Both machines get the same stored password, which matches only the first machine's user.
        MachineRepository.accountRepository.setMachinePassword(MachineID(right.address), "1234")
        MachineRepository.accountRepository.setMachinePassword(MachineID(wrong.address), "1234")

        SelectMachineUseCase()(right.address, right.name)
        SelectMachineUseCase()(wrong.address, wrong.name)

        GetMachineAuthenticationUseCase(right.address)().await { it == AuthenticationState.Authenticated }
        GetMachineAuthenticationUseCase(wrong.address)().await { it == AuthenticationState.AuthenticationFailed }
        // A retry with the right password must both log in and replace the stored password, as the
        // assertion below checks.
        TryNewAuthenticationUseCase(wrong.address)("9999", true)
        GetMachineAuthenticationUseCase(wrong.address)().await { it == AuthenticationState.Authenticated }
        assertEquals("9999", MachineRepository.accountRepository.getMachinePassword(MachineID(wrong.address)))
    }

    @Test
    fun settingsCyclesAndTheStoredTemperatureUnit() {
        // With no user on the machine, authentication settles on NoUsersDefined instead of asking
        // for a password.
        val machine = StandInMachine("00:11:22:33:46:05", "Pen", password = null)
        start(machine)
        SelectMachineUseCase()(machine.address, machine.name)
        GetMachineAuthenticationUseCase(machine.address)().await { it == AuthenticationState.NoUsersDefined }

        SaveMachineTemperatureUnitUseCase()(TemperatureUnit.Celsius)
        val idle = IdleSettingsUseCase(machine.address)
        // await { true } takes the first settings value delivered.
        val celsius = idle.get().await { true }
        assertEquals(38, celsius.idleTemp)
        runBlocking { idle.save(celsius.copy(idleTemp = 40)) }
        waitFor { ByteBuffer.wrap(machine.openSettings).order(ByteOrder.LITTLE_ENDIAN).getFloat(4) == 40f }

        SaveMachineTemperatureUnitUseCase()(TemperatureUnit.Fahrenheit)
        // The same stored 40 °C is shown in Fahrenheit: 40 × 9 / 5 + 32 = 104.
        assertEquals(104, IdleSettingsUseCase(machine.address).get().await { true }.idleTemp)

        StartCycleUseCase(machine.address)(ProgramMode.Cool)
        // Cool reaches the machine as mode code 0x09.
        waitFor { machine.programMode == 0x09 }
        StopCycleUseCase(machine.address)()
        waitFor { machine.programMode == 0x01 }
    }
}
