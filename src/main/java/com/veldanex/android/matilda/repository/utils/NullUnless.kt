/*
 * Runs block and returns its result only when expression is true, otherwise null.
 */
package com.veldanex.android.matilda.repository.utils

fun <T> nullUnless(expression : Boolean, block : ()-> T): T? =
    if (expression) block() else null
