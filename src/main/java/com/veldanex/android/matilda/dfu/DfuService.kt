package com.veldanex.android.matilda.dfu

import android.app.Activity
import no.nordicsemi.android.dfu.DfuBaseService

/**
 * The app's DFU service: the library runs the transfer in it, and its notification opens
 * NotificationActivity.
 */
class DfuService : DfuBaseService() {
    /**
     * This returns a class, not an instance; the library starts the activity itself.
     */
    override fun getNotificationTarget(): Class<out Activity> = NotificationActivity::class.java
}
