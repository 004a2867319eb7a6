/*
 * Hosts the home screen and keeps it informed of whether Bluetooth is on. onCreate initializes the
 * machine list and account repositories, composes HomeScreen with the shared companion state and a
 * Bluetooth flag, then seeds that flag from the adapter and registers a receiver that updates it
 * on later changes. Each onStart requests Bluetooth, location and storage permissions and reports
 * success through the use case. When the user comes back from another activity, onRestart blocks
 * touch, waits, then rebuilds the view and registers the receiver again.
 */
package com.veldanex.android.matilda

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.WindowManager

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView

import com.veldanex.android.matilda.composables.HomeScreen
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.usecase.SetPermissionsFoundUseCase

import kotlinx.coroutines.flow.MutableStateFlow

class HomeActivity : AppCompatActivity() {
    private val setPermissionsFoundUseCase = SetPermissionsFoundUseCase()

    /**
     * Starts true, so the screen assumes Bluetooth is on until setData reads the real adapter
     * state.
     */
    private val bluetoothEnabledFlow: MutableStateFlow<Boolean> = MutableStateFlow(true)
    /**
     * Set only by onRestart, and kept so onDestroy can cancel a rebuild that is still pending.
     */
    private var timer: CountDownTimer? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                val bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)

                Log.d("MatildaLog", "bluetoothState $bluetoothState")

                // Only STATE_ON and STATE_OFF change the flag; transitional states and the ERROR
                // default from a missing extra leave the last value in place.
                when (bluetoothState) {
                    BluetoothAdapter.STATE_ON -> {
                        bluetoothEnabledFlow.value = true
                    }
                    BluetoothAdapter.STATE_OFF -> {
                        bluetoothEnabledFlow.value = false
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both repositories are initialized before setView, so HomeScreen finds them ready on its
        // first composition.
        MachineRepository.machineListRepository.initialize(applicationContext, "bluetooth")
        MachineRepository.accountRepository.initialize(applicationContext)

        setView()
        setData()
    }

    fun setView() {
        val composeView = ComposeView(applicationContext).apply {
            setContent {
                // HomeScreen receives the companion's state holders themselves, so writes to them
                // elsewhere recompose the screen without a rebuild.
                HomeScreen(
                    isMachineNameChaged, machineId,
                    machineNameChanged,
                    bluetoothEnabledFlow,
                    navigateToMachineSelected = { machine ->
                        startActivity(
                            Intent(
                                MachineActivity.createIntent(this@HomeActivity, machine)
                            )
                        )
                    }
                )
            }
        }

        setContentView(composeView)
    }

    fun setData() {
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // The current state is read before the receiver is registered, so the flag is right even
        // if no broadcast ever arrives; later toggles come through the receiver.
        bluetoothEnabledFlow.value = bluetoothManager.adapter.isEnabled
        registerReceiver(receiver, filter)
    }

    override fun onStart() {
        super.onStart()
        Log.d("MatildaLog", "onStart Called")
        val takePermissionsLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            // Both Bluetooth permissions must have been granted.
            if (
                it[Manifest.permission.BLUETOOTH_SCAN] == true &&
                it[Manifest.permission.BLUETOOTH_CONNECT] == true
            ) {
                // Only the two Bluetooth permissions decide this call; a denial of any of the
                // other four requested permissions does not prevent it.
                setPermissionsFoundUseCase.invoke(true)
            }
        }

        val permissionsArray = arrayOf(
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        takePermissionsLauncher.launch(permissionsArray)
    }

    override fun onRestart() {
        super.onRestart()

        // Touch stays blocked until onFinish rebuilds the screen, so taps cannot reach the old
        // composition during the wait.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        // Waits 1500 ms; ticks every 500 ms do nothing, only onFinish matters. onDestroy cancels it.
        timer = object: CountDownTimer(1500, 500) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // Unregistering before setData registers again keeps the receiver from being
                // registered twice.
                unregisterReceiver(receiver)
                // Destroy everything that you composed previously
                setView()
                setData()
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }
        timer?.start()
    }

    override fun onDestroy() {
        // Cancelling first stops a pending onFinish from rebuilding the view or registering the
        // receiver after teardown.
        timer?.cancel()
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    companion object {
        /**
         * Companion state outlives each HomeActivity instance, so values set while another screen
         * is open are still there when HomeScreen is composed again.
         */
        var isMachineNameChaged = mutableStateOf(false)
        var machineNameChanged = mutableStateOf("")
        var machineId = mutableStateOf("")
    }
}
