/*
 * An exception with no message, cause or fields, so only its type identifies it.
 */
package com.veldanex.android.matilda.machine

class NullMachineIdException : Exception()
