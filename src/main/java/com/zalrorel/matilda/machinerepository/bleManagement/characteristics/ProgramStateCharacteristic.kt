/*
 * Fixed UUID of the program state characteristic, used by ProgramStateCommand.
 */
package com.zalrorel.matilda.machinerepository.bleManagement.characteristics

import java.util.UUID

val PROGRAM_STATE_UUID: UUID = UUID.fromString("5BEC1002-A6B3-1202-1289-45D52AF22793")
