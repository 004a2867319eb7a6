/*
 * Groups that key the lists of available cycle types.
 */
package com.veldanex.android.matilda.repository.usecase

enum class CycleGroup {
    Pasteurize,
    Warm,
    Cool
}
