/*
 * Enumerates three hidden-feature states: overshoot, special temperatures and telemetry.
 */
package com.veldanex.android.matilda.repository.usecase.settingsUsecase

enum class HiddenPasswordStates {
    Overshoot,
    SpecialTemps,
    Telemetry
}
