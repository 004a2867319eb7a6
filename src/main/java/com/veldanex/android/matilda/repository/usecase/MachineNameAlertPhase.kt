/*
 * Bundles a machine's optional name, its type, and its alert and three-phase flags.
 */
package com.veldanex.android.matilda.repository.usecase

import com.veldanex.android.matilda.repository.machineCommunicator.Type

data class MachineNameAlertPhase(val machineName: String?, val machineType: Type, val alertOn: Boolean, val threePhase: Boolean)
