/*
 * Connection stages for a machine screen, ending with GivenUp.
 */
package com.veldanex.android.matilda.machine

enum class ViewConnectionState{
    Connecting,
    Connected,
    GivenUp,
}
