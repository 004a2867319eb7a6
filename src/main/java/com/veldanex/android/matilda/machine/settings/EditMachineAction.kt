/*
 * Click handler that logs the machine name, then navigates to the edit-screen route built from the
 * view state's machine id and name.
 */
package com.veldanex.android.matilda.machine.settings

import android.util.Log
import com.veldanex.android.matilda.machine.settings.viewmodel.MachineTabViewState

internal class EditMachineAction(
    private val viewState: MachineTabViewState,
    private val navigateToPage: (String) -> Unit
): () -> Unit {
    override fun invoke() {
        Log.d("Machine Name : ", viewState.machineName.toString())
        navigateToPage(
            SettingRoutes.EditScreen.resolveRoute(
                viewState.machineId,
                viewState.machineName
            )
        )
    }
}
