/*
 * Turns a raw state number into a StateType once, at construction, and toStateString turns that
 * into display text; 3 or any number outside 0 to 2 becomes UNKNOWN and "Unknown".
 */
package com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics

class PowerState(stateNumber: Int) {
    val state = when(stateNumber){
        0 -> StateType.OFF
        1 -> StateType.ON
        2 -> StateType.OVER_CURRENT
        else -> StateType.UNKNOWN
    }
    enum class StateType{
        OFF, ON, OVER_CURRENT, UNKNOWN
    }
    fun toStateString(): String{
        return when(state){
            StateType.ON -> "On"
            StateType.OFF -> "Off"
            StateType.OVER_CURRENT -> "OverCurrent"
            else -> "Unknown"
        }
    }
}
