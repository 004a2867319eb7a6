package com.veldanex.android.matilda.repository.machineCommunicator

/**
 * A zero overhead wrapper for machine ids.
 */

@JvmInline
value class MachineID(val value: String)
