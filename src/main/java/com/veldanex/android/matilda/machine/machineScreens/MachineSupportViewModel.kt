/*
 * Builds the machine support screen's navigation tabs as a flow. The tab list is recomputed
 * whenever any of four sources emits: the selected tab, firmware-update availability, the
 * machine's display data, or the dfuStatus flow inherited from MachineBaseViewModel. Each tab's
 * onClick writes its TabType into currentSelectedTab, which is one of those sources, so a click
 * rebuilds the list with the selection moved. A separate flow maps the machine's stored name to a
 * NameState.
 */
package com.veldanex.android.matilda.machine.machineScreens

import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.machine.MachineBaseViewModel
import com.veldanex.android.matilda.machine.MachineRoutes
import com.veldanex.android.matilda.machine.logs.LogRoutes
import com.veldanex.android.matilda.machine.settings.FirmwareUpdateRoutes
import com.veldanex.android.matilda.machine.settings.SettingRoutes
import com.veldanex.android.matilda.repository.machineCommunicator.Generation
import com.veldanex.android.matilda.repository.machineCommunicator.ProgramMode
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.repository.DfuStatus
import com.veldanex.android.matilda.repository.usecase.cycleUsecase.DisplayData
import com.veldanex.android.matilda.repository.usecase.cycleUsecase.GetMachineDisplayDataUseCase
import com.veldanex.android.matilda.repository.usecase.dfuUsecase.GetUpdateAvailableUseCase
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.GetMachineNameUseCase
import com.veldanex.android.matilda.repository.usecase.settingsUsecase.NameState
import com.veldanex.android.matilda.repository.usecase.GetMachineTypeUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * Each use case defaults to an instance built for machineID, and callers can pass their own
 * instances instead.
 */
class MachineSupportViewModel(
    machineID: String,
    getUpdateAvailableUseCase: GetUpdateAvailableUseCase = GetUpdateAvailableUseCase(machineID),
    getMachineDisplayDataUseCase: GetMachineDisplayDataUseCase = GetMachineDisplayDataUseCase(
        machineID
    ),
    getMachineNameUseCase: GetMachineNameUseCase = GetMachineNameUseCase(),
    getMachineTypeUseCase: GetMachineTypeUseCase = GetMachineTypeUseCase(
        machineID
    )
) : MachineBaseViewModel(machineID) {
    /**
     * Tabs come in the order Test, History, Settings, Manual, Support. Test and Manual are present
     * only for Gen3 machines.
     */
    val tabs: Flow<List<Tab>>
    val machineNameState: Flow<NameState>
    /**
     * This flow is only read inside the combine lambda, where it is collected again for its first
     * value on every recomputation.
     */
    private val machineType: Flow<Type> = getMachineTypeUseCase()


    /**
     * The list starts at Home, which no built tab uses, so no tab is marked selected until one is
     * clicked.
     */
    private var currentSelectedTab: MutableStateFlow<TabType> = MutableStateFlow(TabType.Home)

    init {
        // A null name becomes MachineNameBlank. Any non-null name, including an empty string,
        // becomes MachineNameFound.
        machineNameState = getMachineNameUseCase(machineID).map {
            if (it == null) {
                NameState.MachineNameBlank
            } else {
                NameState.MachineNameFound(it)
            }
        }
        // combine emits nothing until all four sources have emitted at least once. After that,
        // each new value from any source rebuilds the whole list.
        tabs = combine(
            currentSelectedTab,
            getUpdateAvailableUseCase(),
            getMachineDisplayDataUseCase(),
            dfuStatus
        ) { selected, updateAvailable, machineDisplayData: DisplayData, dfuStatus ->
            buildList<Tab> {
                if (machineDisplayData.generation == Generation.Gen3){
                    val route = MachineRoutes.TestCycles.resolveRoute(machineID)
                    // Test is clickable only while programMode is Idle. Any running or other mode
                    // disables it.
                    val enabled = machineDisplayData.programMode == ProgramMode.Idle
                    val selectedTab = selected == TabType.Test
                    add(
                        Tab(
                            icon = R.drawable.ic_test,
                            description = R.string.test,
                            enabled = enabled,
                            selected = selectedTab,
                            route = route,
                            onClick = {
                                currentSelectedTab.value = TabType.Test
                            })
                    )
                }

                val route = LogRoutes.HistoryHome.resolveRoute(machineID)
                val selectedTab = selected == TabType.History
                add(Tab(
                        icon = R.drawable.ic_history,
                        description = R.string.history,
                        selected = selectedTab,
                        route = route,
                        onClick = {
                            currentSelectedTab.value = TabType.History
                        }
                    )
                )
                // For Gen2 machines the settings tab goes straight to the firmware update start
                // route. Every other generation goes to the settings home screen.
                val settingsRoute =
                    if (machineDisplayData.generation == Generation.Gen2) FirmwareUpdateRoutes.StartUpdate.resolveRoute(
                        machineID
                    ) else SettingRoutes.SettingsHomeScreen.resolveRoute(
                        machineID
                    )
                // The same Idle-only rule as Test applies, so Settings is disabled while the
                // machine is not Idle.
                val settingsEnabled = machineDisplayData.programMode == ProgramMode.Idle
                val settingsSelectedTab = selected == TabType.Settings
                // isUpdate is true only when updateAvailable is true and dfuStatus is NotInDfu.
                // For example, updateAvailable true with any other dfuStatus gives false.
                add(
                    Tab(
                        icon = R.drawable.ic_settings,
                        description = R.string.settings_icon,
                        enabled = settingsEnabled,
                        selected = settingsSelectedTab,
                        route = settingsRoute,
                        isUpdate = (updateAvailable && dfuStatus == DfuStatus.NotInDfu),
                        onClick = {
                            currentSelectedTab.value = TabType.Settings
                        }
                    )
                )

                // firstOrNull suspends this rebuild until machineType emits once. It falls back to
                // Matilda only if that flow completes without emitting.
                val machineType = machineType.firstOrNull() ?: Type.Matilda

                if (machineDisplayData.generation == Generation.Gen3) {
                    // The Manual and Support routes are resolved from the machine type, not from
                    // machineID.
                    val routeManual =
                        MachineRoutes.Manual.resolveRoute(machineType)
                    val selectedTabManual = selected == TabType.Manual
                    add(
                        Tab(
                            icon = R.drawable.ic_manual,
                            description = R.string.manual,
                            selected = selectedTabManual,
                            route = routeManual,
                            onClick = {
                                currentSelectedTab.value = TabType.Manual
                            }
                        )
                    )
                }

                val routeSupport =
                    MachineRoutes.Support.resolveRoute(machineType)
                val selectedTabSupport = selected == TabType.Support
                add(
                    Tab(
                        icon = R.drawable.ic_support,
                        description = R.string.support,
                        selected = selectedTabSupport,
                        route = routeSupport,
                        onClick = {
                            currentSelectedTab.value = TabType.Support
                        }
                    )
                )
            }
        }
    }
}
