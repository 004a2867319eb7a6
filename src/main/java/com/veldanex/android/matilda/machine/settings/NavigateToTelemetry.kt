/*
 * Wraps navigation to the machine's telemetry page as a no-argument callback, building the route
 * from the stored view state.
 */
package com.veldanex.android.matilda.machine.settings

import com.veldanex.android.matilda.machine.MachineRoutes
import com.veldanex.android.matilda.machine.settings.viewmodel.MachineTabViewState

internal class NavigateToTelemetry(private val navigateToPage: (String) -> Unit, private val viewState: MachineTabViewState) :
    () -> Unit {
    override fun invoke() {
        // machineId is read on each call, not at construction.
        navigateToPage.invoke(MachineRoutes.Telemetry.resolveRoute(viewState.machineId))
    }
}
