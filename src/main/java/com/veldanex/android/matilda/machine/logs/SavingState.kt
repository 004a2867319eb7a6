/*
 * Models each state of a save, where only a successful save carries the resulting Uri.
 */
package com.veldanex.android.matilda.machine.logs

import android.net.Uri

sealed class SavingState {
    object Saving : SavingState()
    object NotSaving : SavingState()
    object SaveFailed : SavingState()
    data class SaveSuccessful(val uri: Uri) : SavingState()
}
