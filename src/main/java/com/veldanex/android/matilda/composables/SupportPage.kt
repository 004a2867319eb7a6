/*
 * Builds the Support tab from one machine's repository. It reads the machine's name and firmware
 * info as Compose state and shows them with the app's version name from BuildConfig. A final
 * button runs the caller's navigation to the web site.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veldanex.android.matilda.BuildConfig
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.repository.MachineRepository
import com.veldanex.android.matilda.repository.utils.toFwVersionString

/**
 * The Support tab: the machine and its firmware, and the app's version, for a support request, and
 * the link to the maker's web site.
 */
@Composable
fun SupportPage(machineId: String, navigateToWebsite: () -> Unit) {
    // getMachine caches by id, so every recomposition returns the same repository. If the id was
    // never scanned, the repository is created from a blank Machine.
    val machine = MachineRepository.machineListRepository.getMachine(MachineID(machineId))
    // The value stays null until fwInfo emits, so the firmware line is left out, not shown empty,
    // while the machine has not reported its firmware.
    val firmware = machine.fwInfo.collectAsState(null).value?.toFwVersionString()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.support), style = MaterialTheme.typography.h5)
        // Falls back to the raw id string while the machine has no name.
        Text(machine.name.collectAsState().value ?: machineId, style = MaterialTheme.typography.body1)
        firmware?.let { Text(stringResource(R.string.firmware_version, it), style = MaterialTheme.typography.body2) }
        // The version comes from the build, not from the machine, so it shows even before the
        // machine reports anything.
        Text(stringResource(R.string.app_version, BuildConfig.VERSION_NAME), style = MaterialTheme.typography.body2)
        TextButton(onClick = navigateToWebsite) { Text("Web site") }
    }
}
