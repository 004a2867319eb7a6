/*
 * Function object that, when invoked, tells MachineHomeViewModel to dismiss its confirm dialog.
 */
package com.veldanex.android.matilda.machine

internal class DismissConfirmDialogAction(
    private val viewModel: MachineHomeViewModel
) : () -> Unit {
    override fun invoke() = viewModel.dismissShowConfirmDialog()
}
