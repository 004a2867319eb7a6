/*
 * Bundles the resources, optional texts and click callback that describe one test-cycle button.
 */
package com.veldanex.android.matilda.machine.machineScreens

data class TestCycleButton(
    val imageRes: Int,
    val titleRes: Int,
    val tempString: String? = null,
    val supplementalText: List<String> = emptyList(),
    val onClick: () -> Unit
)
