/*
 * Two-valued flag used as the element type of Record.waterOn.
 */
package com.veldanex.android.matilda.repository.usecase.logUsecase

enum class WaterOn {
    TRUE,
    FALSE
}
