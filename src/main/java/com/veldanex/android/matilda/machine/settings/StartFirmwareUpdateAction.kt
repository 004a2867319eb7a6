/*
 * Click handler that navigates to the firmware-update start route resolved from the view state's
 * machine id.
 */
package com.veldanex.android.matilda.machine.settings

import com.veldanex.android.matilda.machine.settings.viewmodel.MachineTabViewState

internal class StartFirmwareUpdateAction(
    private val navigateToPage: (String) -> Unit,
    private val viewState: MachineTabViewState
): () -> Unit {
    override fun invoke() {
        navigateToPage(FirmwareUpdateRoutes.StartUpdate.resolveRoute(viewState.machineId))

    }
}
