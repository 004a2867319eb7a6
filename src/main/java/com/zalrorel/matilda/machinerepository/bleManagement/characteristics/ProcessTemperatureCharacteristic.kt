/*
 * Fixed UUID of the process temperature characteristic, used by ProcessTemperatureCommand.
 */
package com.zalrorel.matilda.machinerepository.bleManagement.characteristics

import java.util.UUID

val PROCESS_TEMPERATURE_UUID: UUID = UUID.fromString("5BEC1004-A6B3-1202-1289-45D52AF22793")
