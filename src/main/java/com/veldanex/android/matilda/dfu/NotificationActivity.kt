package com.veldanex.android.matilda.dfu

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.veldanex.android.matilda.MachineActivity
import no.nordicsemi.android.dfu.DfuBaseService

// Starts the main activity only when this activity is the task root, then finishes instantly
class NotificationActivity : AppCompatActivity() {
    /**
     * Exists only so a tap on the DFU notification can reopen the app.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isTaskRoot) {
            // If we are the initial task then start the main app's main activity in a new task,
            // passing on the extras of the intent that opened us.
            // If we are not the initial task then we don't need to do anything.
            val mainAppActivity = Intent(this, MachineActivity::class.java)
            // NEW_TASK is needed because this activity finishes and the main activity must own the
            // new task.
            mainAppActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // Extras are copied so the main activity receives what the notification intent
            // carried.
            val dfuIntent = intent
            if (dfuIntent != null) {
                dfuIntent.extras?.let {
                    mainAppActivity.putExtras(it)
                }
            }

            // Tells the main activity that a DFU has been started, and for which machine
            mainAppActivity.putExtra(DFU_STARTED, true)
            mainAppActivity.putExtra(MachineActivity.MACHINE_ID, dfuIntent?.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS))
            startActivity(mainAppActivity)
        }
        // Always finishes, whether or not it launched anything, so it never stays on screen.
        finish()
    }

    companion object {
        /**
         * Extra key the main activity reads to learn that a DFU has already been started.
         */
        const val DFU_STARTED = "dfu_started"
    }
}
