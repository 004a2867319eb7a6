package com.veldanex.android.matilda.dfu

/** Whether an operation started by the start page could run; an error carries its message. */
sealed class CoroutineResult {
    object Success : CoroutineResult()
    /**
     * The error holds a message string, not a Throwable.
     */
    data class Error(val exception: String) : CoroutineResult()
}
