/*
 * Fixed UUID of the program time characteristic, used by ProgramTimeCommand.
 */
package com.zalrorel.matilda.machinerepository.bleManagement.characteristics

import java.util.UUID

val PROGRAM_TIME_UUID: UUID = UUID.fromString("5BEC1003-A6B3-1202-1289-45D52AF22793")
