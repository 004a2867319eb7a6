/*
 * Offers three choices: two named languages plus OTHER, with no attached data.
 */
package com.veldanex.android.matilda.machine

enum class SelectLanguage {
    ENGLISH, SPANISH, OTHER
}
