/*
 * Function object that forwards each invocation to the view model's stopCycleClicked handler.
 */
package com.veldanex.android.matilda.machine

internal class StopCycleAction(
    private val viewModel: MachineHomeViewModel
) : () -> Unit {
    override fun invoke() = viewModel.stopCycleClicked()

}
