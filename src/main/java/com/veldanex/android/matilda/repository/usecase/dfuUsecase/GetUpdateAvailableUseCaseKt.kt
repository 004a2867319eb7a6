/*
 * Defines the included firmware versions, 1.75 for Gen2 and 3.53 for Gen3, and the two DFU target
 * names. It also picks a machine's target version by matching its name first and its generation
 * second.
 */
@file:JvmName("GetUpdateAvailableUseCaseKt")

package com.veldanex.android.matilda.repository.usecase.dfuUsecase

import com.veldanex.android.matilda.repository.machineCommunicator.Generation
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.FwInfo

internal val includedV3FW = FwInfo.InfoLoaded("", 3, 53, 'a', 'a')

internal val includedV2FW = FwInfo.InfoLoaded("", 1, 75, 'a', 'a')

const val DfuTargStringV3 = "v3DfuTarg"
const val DfuTargString = "DfuTarg"

/**
 * A matching name overrides the generation passed in, so "v3DfuTarg" yields 3.53 even when Gen2 is
 * passed.
 */
fun getFWVersion(name: String?, generation: Generation): FwInfo.InfoLoaded {
    return when(name) {
        DfuTargStringV3 -> {
            includedFWByGeneration(Generation.Gen3)
        }
        DfuTargString -> {
            includedFWByGeneration(Generation.Gen2)
        }
        else -> {
            includedFWByGeneration(generation)
        }
    }
}

private fun includedFWByGeneration(generation: Generation): FwInfo.InfoLoaded {
    return when (generation) {
        Generation.Gen2 -> {
            includedV2FW
        }
        Generation.Gen3 -> {
            includedV3FW
        }
        else -> {
            // Only Gen2 and Gen3 resolve, so getFWVersion throws for any other generation unless
            // the name matches a DFU target.
            throw Exception("Generation not compatible with update")
        }
    }

}
