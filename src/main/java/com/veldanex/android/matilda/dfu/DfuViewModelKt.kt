/*
 * Maps update information to a bundled raw firmware resource id, or throws, which startUpdate
 * catches and shows as an error.
 */
@file:JvmName("DfuViewModelKt")

package com.veldanex.android.matilda.dfu

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.repository.machineCommunicator.Generation
import com.veldanex.android.matilda.repository.usecase.dfuUsecase.DfuTargString
import com.veldanex.android.matilda.repository.usecase.dfuUsecase.DfuTargStringV3
import com.veldanex.android.matilda.repository.usecase.dfuUsecase.GetUpdateInformationUseCase

// Bundled firmware image chosen by the target's advertised name, falling back to its generation
internal val GetUpdateInformationUseCase.UpdateInformation.getFwFile: Int
    get() {
        return when {
            // The name check comes first. For example, a Gen2 machine advertising DfuTargStringV3
            // gets v3 firmware, not v2.
            name == DfuTargStringV3 -> R.raw.v3_firmware
            name == DfuTargString || machineGen == Generation.Gen2 -> R.raw.v2_firmware
            machineGen == Generation.Gen3 -> R.raw.v3_firmware
            else -> throw Exception("FW update not supported for this machine")
        }
    }
