/*
 * Tags which temperature-and-time settings category an entry in the list stands for.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

enum class SelectedType {
    Idle,
    Feeding,
    Cool,
    Pasteurization,
    Warm,
    FeedLater,
    TempCalibration,
    Overshoot
}
