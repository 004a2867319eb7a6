/*
 * Fixed UUID of the machine-name characteristic, targeted by both the read and write commands.
 */
package com.zalrorel.matilda.machinerepository.bleManagement.characteristics

import java.util.UUID

val MACHINE_NAME_UUID: UUID = UUID.fromString("5BEC1008-A6B3-1202-1289-45D52AF22793")
