/*
 * The three stages of a save: idle, in progress, or failed.
 */
package com.veldanex.android.matilda.machine.settings.viewmodel

enum class SavingState {
    NotSaving,
    Saving,
    SavingFailed
}
