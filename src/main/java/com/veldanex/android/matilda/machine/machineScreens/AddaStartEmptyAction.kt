/*
 * Holds a parameterless lambda with an empty body; invoking it has no effect.
 */
package com.veldanex.android.matilda.machine.machineScreens

val AddaStartEmptyAction = { }
