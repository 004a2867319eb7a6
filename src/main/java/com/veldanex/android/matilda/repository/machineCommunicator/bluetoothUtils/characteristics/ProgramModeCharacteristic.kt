/*
 * UUID of the program mode characteristic, used by ProgramModeCommand.
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

import java.util.UUID

val PROGRAM_MODE_UUID: UUID = UUID.fromString("5BEC1001-A6B3-1202-1289-45D52AF22793")
