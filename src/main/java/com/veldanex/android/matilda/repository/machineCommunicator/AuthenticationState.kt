/*
 * Enumerates the authentication outcomes a machine connection can report, including having no
 * users defined.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

enum class AuthenticationState {
    NotConnected,
    Authenticating,
    Authenticated,
    AuthenticationFailed,
    NoUsersDefined,
}
