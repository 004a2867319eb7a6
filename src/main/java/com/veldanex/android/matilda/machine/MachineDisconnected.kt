/*
 * Exception subclass that only hands its message to Exception and adds no state.
 */
package com.veldanex.android.matilda.machine

class MachineDisconnected(message: String) : Exception(message)
