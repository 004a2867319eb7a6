/*
 * Authentication stages a machine screen passes through, including user creation.
 */
package com.veldanex.android.matilda.machine

enum class ViewAuthenticationState{
    Authenticating,
    Authenticated,
    AuthenticatedFailed,
    NeedToCreateUser,
}
