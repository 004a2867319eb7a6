/*
 * Function object for confirming a stop; invoking it calls the view model's stopCycleClicked.
 */
package com.veldanex.android.matilda.machine

internal class StopCycleConfirmAction(
    private val viewModel: MachineHomeViewModel
) : () -> Unit {
    override fun invoke() = viewModel.stopCycleClicked()

}
