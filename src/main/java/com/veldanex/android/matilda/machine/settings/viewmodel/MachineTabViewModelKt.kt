/*
 * Maps a pending reset status to the string resource for its confirmation dialog. A null or
 * NotResetting status gives null, which means no message.
 */
@file:JvmName("MachineTabViewModelKt")

package com.veldanex.android.matilda.machine.settings.viewmodel

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.ResetStatus

fun ResetStatus?.toConfirmMessage(): Int? =
    when (this) {
        ResetStatus.FactoryReset -> R.string.confirm_factory_reset
        ResetStatus.RestoreToDefaults -> R.string.confirm_restore_defaults

        // Shouldn't occur
        ResetStatus.NotResetting -> null
        null -> null
    }
