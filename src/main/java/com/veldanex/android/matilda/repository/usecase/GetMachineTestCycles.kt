/*
 * Declares a class whose constructor, taking a machine id, is private.
 */
package com.veldanex.android.matilda.repository.usecase

class GetMachineTestCycles private constructor(machineId: String)
