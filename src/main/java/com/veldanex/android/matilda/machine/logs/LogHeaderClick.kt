/*
 * Wraps a log header as a no-argument callback that passes the header's id to onClick when
 * invoked.
 */
package com.veldanex.android.matilda.machine.logs

internal class LogHeaderClick(
    private val onClick: ((id: Int) -> Unit),
    private val record: LogHeader
) : () -> Unit {

    override fun invoke() {
        clickRecord()
    }

    private fun clickRecord() {
        onClick(record.id)
    }
}
