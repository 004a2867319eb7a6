/*
 * The three test cycles a CycleStartingState can refer to.
 */
package com.veldanex.android.matilda.repository.usecase.cycleUsecase

enum class CycleType{
    Heat, Water, Motor
}
