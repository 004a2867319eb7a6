/*
 * Runs a firmware update for one machine through the Nordic DFU library and exposes its progress
 * as screen descriptions. startUpdate registers the progress and log listeners, records the
 * running status, picks the bundled firmware and starts DfuService; the progress listener then
 * writes each service event into currentState, and uiState maps every state to a title, icons and
 * buttons. The retry button reads the stored context, which startUpdate assigns first, and the
 * Error and Aborted states are only reached after that call. clearDfuStatus undoes the listener
 * registration and resets the shared status.
 */
package com.veldanex.android.matilda.dfu

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.composables.ButtonType
import com.veldanex.android.matilda.machine.MachineRoutes
import com.veldanex.android.matilda.machine.toLogoRes
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.repository.DfuStatus
import com.veldanex.android.matilda.repository.usecase.dfuUsecase.GetUpdateAvailableUseCase
import com.veldanex.android.matilda.repository.usecase.dfuUsecase.GetUpdateInformationUseCase
import com.veldanex.android.matilda.repository.usecase.dfuUsecase.SetCurrentDfuStatusUseCase
import com.veldanex.android.matilda.theme.ButtonGreen
import com.veldanex.android.matilda.theme.ErrorRed
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import no.nordicsemi.android.dfu.DfuLogListener
import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

/**
 * machineID is also the Bluetooth device address handed to DfuServiceInitiator, so the status
 * records and the DFU target always refer to the same machine.
 */
class DfuViewModel(
    private val machineID : String,
    getUpdateInformationUseCase : GetUpdateInformationUseCase = GetUpdateInformationUseCase(machineID),
    getUpdateAvailableUseCase : GetUpdateAvailableUseCase = GetUpdateAvailableUseCase(machineID),
    private val setCurrentDfuStatusUseCase : SetCurrentDfuStatusUseCase = SetCurrentDfuStatusUseCase()
) : ViewModel() {
    val isUpdateAvailable = getUpdateAvailableUseCase()
    /**
     * Evaluated once at construction, so the type and firmware choice stay fixed for the life of
     * this view model.
     */
    val updateInformation = getUpdateInformationUseCase()

    /**
     * Starts at NotStarted, which shows the installing screen, and is written by startUpdate and
     * by the progress listener callbacks.
     */
    private val currentState = MutableStateFlow<DfuState>(DfuState.NotStarted)
    /**
     * Assigned by startUpdate and read when the retry button is pressed, so that button restarts
     * with the same context.
     */
    private lateinit var context : Context
    val uiState : Flow<UiState> = currentState.map {
        when(it){
            // Aborted and Error share one failure screen: "No" navigates home, while "Yes" calls
            // startUpdate again with the stored context.
            DfuState.Aborted, is DfuState.Error -> UiState(
                title = R.string.update_failed,
                subtext = R.string.update_failed_subtext,
                icon = R.drawable.ic_warning,
                machineTypeIcon = updateInformation.type.toLogoRes() ,
                buttonTitle = R.string.try_again,
                buttons = listOf(
                    ButtonType.NavButton(
                        R.string.no,
                        true,
                        ErrorRed,
                        MachineRoutes.Home.route
                    ),
                    ButtonType.ActionButton(
                        R.string.yes,
                        true,
                        ButtonGreen,
                        {startUpdate(context)}
                    )
                )
            )
            // Success offers only a single button that navigates home.
            DfuState.Success -> UiState(
                title = R.string.update_complete,
                subtext = R.string.you_have_successfully_updated,
                icon = R.drawable.complete_program,
                machineTypeIcon = updateInformation.type.toLogoRes(),
                buttonTitle = R.string.go_home,
                buttons = listOf(
                    ButtonType.NavButton(
                        R.string.yes,
                        true,
                        ButtonGreen,
                        MachineRoutes.Home.route
                    )

                )
            )
            // Every in-progress state, including NotStarted, shows the same installing screen with
            // no buttons, so the user cannot leave it from here.
            DfuState.Connecting,
            DfuState.Disconnecting ,
            DfuState.Enabling, is DfuState.Progress, DfuState.Starting,
            DfuState.Validating,
            DfuState.NotStarted -> UiState(
                title = R.string.installing_update,
                subtext = R.string.please_dont_close_screen,
                icon = R.drawable.loading,
                machineTypeIcon = updateInformation.type.toLogoRes() ,
            )
        }

    }

    /**
     * Each overridden callback logs and writes the matching state. The adapter's other callbacks
     * keep their empty defaults and leave the state unchanged.
     */
    private val listener: DfuProgressListener = object : DfuProgressListenerAdapter() {


        override fun onDeviceConnecting(deviceAddress: String) {
            Log.d("DfuLog", "onDeviceConnecting")
            currentState.value= DfuState.Connecting
        }

        override fun onDfuProcessStarting(deviceAddress: String) {
            Log.d("DfuLog", "onDfuProcessStarting")
            currentState.value= DfuState.Starting
        }

        override fun onEnablingDfuMode(deviceAddress: String) {
            Log.d("DfuLog", "onEnablingDfuMode")
            currentState.value= DfuState.Enabling
        }

        override fun onFirmwareValidating(deviceAddress: String) {
            Log.d("DfuLog", "onFirmwareValidating")
            currentState.value= DfuState.Validating
        }

        override fun onDeviceDisconnecting(deviceAddress: String) {
            Log.d("DfuLog", "onDeviceDisconnecting")
            currentState.value= DfuState.Disconnecting
        }

        override fun onDfuCompleted(deviceAddress: String) {
            Log.d("DfuLog", "onDfuCompleted")
            currentState.value= DfuState.Success
        }

        override fun onDfuAborted(deviceAddress: String) {
            Log.d("DfuLog", "onDfuAborted")
            currentState.value= DfuState.Aborted
        }

        override fun onProgressChanged(
            deviceAddress: String,
            percent: Int,
            speed: Float,
            avgSpeed: Float,
            currentPart: Int,
            partsTotal: Int
        ) {
            Log.d("DfuLog", "onProgressChanged $percent")
            // The library reports percent in the range 0 to 100.
            currentState.value= DfuState.Progress(percent)
        }

        override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {

            Log.d("DfuLog", "onError, $error, $errorType, $message")
            // A null message is replaced by fixed text, so Error always carries a string.
            currentState.value= DfuState.Error(message ?: "No Error Message")

        }
    }

    /**
     * Only logs library messages; it never changes the state.
     */
    private val logListener = DfuLogListener { deviceAddress, level, message ->
        Log.d("LoggerLog", "$deviceAddress log received $level $message")

    }

    /**
     * Listeners are registered before the service starts, so callbacks from its first steps reach
     * currentState.
     */
    fun startUpdate(context: Context){
        this.context= context
        viewModelScope.launch {
            // Channel needed for the foreground notification requested by setForeground(true) on
            // Android 8 and later.
            DfuServiceInitiator.createDfuNotificationChannel(context)
            DfuServiceListenerHelper.registerProgressListener(
                context,
                listener
            )

            DfuServiceListenerHelper.registerLogListener(
                context,
                logListener
            )
            // Recorded before the firmware lookup; if that lookup throws, the status goes back to
            // OnDfuPage.
            setCurrentDfuStatusUseCase(DfuStatus.DfuRunning(MachineID(machineID)))

            // Throws for machines with no bundled firmware: the failure is shown, the machine is
            // back on the update page and the service is not started.
            val fwFile = runCatching { updateInformation.getFwFile }.getOrElse {
                currentState.value = DfuState.Error(it.message ?: "No Error Message")
                updateDfuStatusToOnPage()
                return@launch
            }
            Log.d("DFULog", "Machine ID : $machineID")
            // Up to 3 retries, a 300 ms delay before each data object, a 2000 ms wait for the
            // reboot and a 15000 ms scan timeout. The bond is not kept, and experimental
            // buttonless secure DFU is off.
            val starter = DfuServiceInitiator(machineID)
                .setDeviceName(updateInformation.type.getMachineNameByType())
                .setKeepBond(false)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(false)
                .setNumberOfRetries(3)
                .setZip(fwFile)
                .setForeground(true)
                .setPrepareDataObjectDelay(300L)
                .setRebootTime(2000L)
                .setScanTimeout(15000L)



            // On a retry this moves the screen from the failure view back to installing before the
            // service reports anything.
            currentState.value= DfuState.Starting
            // The returned controller is used only to log its paused and aborted flags.
            val controller = starter.start(context, DfuService::class.java)
            val paused = controller.isPaused
            val aborted = controller.isAborted
            Log.d("DFULog", "starter start paused $paused aborted $aborted")
        }

    }

    /** Opening the start page marks this machine as on the update page. */
    fun getUpdateAvailableStatus() = updateDfuStatusToOnPage()

    /**
     * Also the fallback when no firmware matches the machine.
     */
    fun updateDfuStatusToOnPage(){
        setCurrentDfuStatusUseCase(DfuStatus.OnDfuPage(MachineID(machineID)))
    }

    /**
     * Removes the progress and log listeners that startUpdate registered.
     */
    fun clearDfuStatus(context: Context){
        // The status is reset before the listeners are removed. The same kind of context used for
        // registration is needed to unregister them.
        setCurrentDfuStatusUseCase(DfuStatus.NotInDfu)
        DfuServiceListenerHelper.unregisterProgressListener(context, listener)
        DfuServiceListenerHelper.unregisterLogListener(context, logListener)

    }

    /**
     * Gives the name passed to setDeviceName. Unknown falls back to "Matilda", and every Ada
     * capacity shares "Ada".
     */
    private fun Type.getMachineNameByType(): String {
        return when (this) {
            Type.Unknown -> "Matilda"
            Type.Matilda -> "Matilda"
            Type.Ada10G -> "Ada"
            Type.Ada30G -> "Ada"
            Type.Ada60G -> "Ada"
        }
    }
}
