package com.veldanex.android.matilda.bluetooth.api

/** Bluetooth Device address. */
@JvmInline
value class BleAddress(val value: String)
