/*
 * Lists the machine generations a Machine can report, plus Unknown.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

enum class Generation {
    Unknown,
    Gen2,
    Gen3,
}
