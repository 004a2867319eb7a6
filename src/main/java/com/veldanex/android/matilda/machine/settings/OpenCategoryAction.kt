/*
 * Click handler that navigates to the category screen route resolved from the machine id in the
 * view state it was built with.
 */
package com.veldanex.android.matilda.machine.settings

import com.veldanex.android.matilda.machine.settings.viewmodel.MachineTabViewState

internal class OpenCategoryAction(
    private val navigateToPage: (String) -> Unit,
    private val viewState: MachineTabViewState
): () -> Unit {
    override fun invoke() {
        navigateToPage(
            SettingRoutes.CategoryScreen.resolveRoute(viewState.machineId)
        )
    }

}
