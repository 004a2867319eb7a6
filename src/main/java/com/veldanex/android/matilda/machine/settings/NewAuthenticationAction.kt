/*
 * Submit handler for the password page that passes the entered username to the view model's
 * new-authentication call.
 */
package com.veldanex.android.matilda.machine.settings

import com.veldanex.android.matilda.machine.MachineHomeViewModel
import com.veldanex.android.matilda.machine.MachineState

internal class NewAuthenticationAction(
    private val machineHomeViewModel: MachineHomeViewModel,
    private val machineState : () -> MachineState?
): (String) -> Unit {
    override fun invoke(username: String) {
        // The state is read at the moment of the call and must be NeedsAuthentication; its
        // userIsDefined flag is passed along with the username.
        machineHomeViewModel.tryNewAuthentication(
                            username,
                            (machineState() as MachineState.NeedsAuthentication).userIsDefined
                        )
    }
}
