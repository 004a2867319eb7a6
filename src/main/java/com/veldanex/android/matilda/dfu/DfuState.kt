package com.veldanex.android.matilda.dfu

/**
 * Stage of a firmware update as the DFU library reports it.
 */
sealed class DfuState {
    object NotStarted : DfuState()
    object Connecting : DfuState()
    object Starting : DfuState()
    object Enabling : DfuState()
    object Validating : DfuState()
    object Disconnecting : DfuState()
    object Success : DfuState()
    object Aborted : DfuState()
    /**
     * Progress and Error carry data, so match them with is; the other states are singletons and
     * match by equality.
     */
    data class Progress(val percent: Int) : DfuState()
    data class Error(val message: String) : DfuState()
}
