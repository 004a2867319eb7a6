/*
 * Names the three plotted series, used as keys of a graph's line map.
 */
package com.veldanex.android.matilda.machine.logs

enum class GraphType {
    ProcessTemp,
    ProcessSetPoint,
    HeatTemp
}
