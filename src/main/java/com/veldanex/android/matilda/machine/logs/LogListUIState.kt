/*
 * The log list is either searching, noListRecord, or a loaded list of headers.
 */
package com.veldanex.android.matilda.machine.logs

sealed class LogListUIState {
    object searching: LogListUIState()
    object noListRecord: LogListUIState()
    data class LogList(val list: List<LogHeader>): LogListUIState()
}
