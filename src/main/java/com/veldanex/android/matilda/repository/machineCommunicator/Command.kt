package com.veldanex.android.matilda.repository.machineCommunicator

/**
 * Marker interface for commands sent to a machine
 */
interface Command
