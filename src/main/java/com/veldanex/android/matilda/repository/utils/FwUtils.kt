/*
 * Formats loaded firmware info as display strings, returning null for any FwInfo that is not
 * InfoLoaded.
 */
package com.veldanex.android.matilda.repository.utils

import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FwInfo

/**
 * Minor is zero-padded to three digits, so major 2 and minor 7 give "2.007".
 */
public fun FwInfo.toFwVersionString(): String? =
    if (this is FwInfo.InfoLoaded) "%d.%03d".format(
        major, minor
    )
    else null

/**
 * Leading zeros are stripped, so "000123" becomes "123".
 */
public fun FwInfo.toFwSerialString(): String? =
    when (this) {
        is FwInfo.InfoLoaded -> serialNum.trimStart('0')
        else -> null
    }
