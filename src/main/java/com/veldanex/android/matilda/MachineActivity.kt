/*
 * Shows one machine's screen, chosen by the id that createIntent puts in the launching intent.
 * onCreate composes MachineScreen with callbacks to finish, share a CSV file or open a website,
 * then seeds a Bluetooth flag and registers a receiver that keeps it current. Each onStart
 * requests the four Bluetooth permissions and reports success through the use case. Back presses
 * can be suppressed through shared state, and onDestroy unregisters the receiver and disconnects
 * every machine in the repository.
 */
package com.veldanex.android.matilda

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.core.content.FileProvider
import java.io.File
import android.util.Log

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView

import com.veldanex.android.matilda.machine.MachineScreen
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.usecase.SetPermissionsFoundUseCase

import kotlinx.coroutines.flow.MutableStateFlow

class MachineActivity : AppCompatActivity() {
    private val setPermissionsFoundUseCase = SetPermissionsFoundUseCase()

    private val bluetoothEnabledFlow: MutableStateFlow<Boolean> = MutableStateFlow(true)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                val bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)

                Log.d("MatildaLog", "bluetoothState $bluetoothState")

                // As on the home screen, only STATE_ON and STATE_OFF move the flag; other states
                // keep the last value.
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

        // A missing extra yields an empty id rather than null, so MachineScreen always gets a
        // String.
        val machineId = intent.getStringExtra(MACHINE_ID).orEmpty()

        // The activity is the composition's context, so screens can finish it.
        val composeView = ComposeView(this).apply {
            setContent {
                MachineScreen(machineId,
                    finishActivity = {
                        this@MachineActivity.finish()
                    },
                    showShareSheet = ::showShareSheet,
                    navigateToWebsite = ::navigateToWebsite
                )
            }
        }

        setContentView(composeView)
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // The flag is seeded before the receiver is registered, so it reflects the adapter even
        // before any state-change broadcast.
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
                // Success requires both BLUETOOTH_SCAN and BLUETOOTH_CONNECT; the BLUETOOTH and
                // BLUETOOTH_ADMIN results are not checked.
                setPermissionsFoundUseCase.invoke(true)
            }
        }

        val permissionsArray = arrayOf(
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
        )

        takePermissionsLauncher.launch(permissionsArray)
    }

    /**
     * Opens the vendor website in whatever app handles ACTION_VIEW for that address.
     */
    private fun navigateToWebsite() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://www.vendor.example")
        startActivity(intent)
    }

    /**
     * fileUri must carry a filesystem path: that path is wrapped in a File and turned into a
     * content URI under the authority packageName followed by .fileprovider, and a null path
     * throws at the !! operator.
     */
    private fun showShareSheet(fileUri: Uri) {
        // Other apps read the file through the app's FileProvider.
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/csv"
            putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this@MachineActivity, "$packageName.fileprovider", File(fileUri.path!!)))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        startActivity(Intent.createChooser(shareIntent, null))
    }

    override fun onBackPressed() {
        // Back is ignored while isBackPressDisabled is set.
        if (!isBackPressDisabled.value) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the receiver that onCreate registered, once per instance.
        unregisterReceiver(receiver)

        // Leaving this screen disconnects every machine in the repository, not only the one shown.
        MachineRepository.machineListRepository.disconnectAllMachines()
    }

    companion object {
        /**
         * Callers use this so the id is stored under MACHINE_ID, the key that onCreate reads.
         */
        fun createIntent(context: Context, machineId: String): Intent {
            return Intent(context, MachineActivity::class.java).apply {
                putExtra(MACHINE_ID, machineId)
            }
        }

        const val MACHINE_ID = "MACHINE_ID"

        /**
         * Held in the companion so any code can toggle it without a reference to the activity;
         * while it is true, onBackPressed swallows back presses.
         */
        var isBackPressDisabled = mutableStateOf(false)
    }
}
