/*
 * Two values naming which way a swipe moves: Earlier or Later.
 */
package com.veldanex.android.matilda.machine.logs

enum class SwipeDirection {
    Earlier, Later
}
