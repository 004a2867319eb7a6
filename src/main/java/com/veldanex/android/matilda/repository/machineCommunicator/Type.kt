/*
 * Lists the machine kinds, with Unknown as the first constant.
 */
package com.veldanex.android.matilda.repository.machineCommunicator

enum class Type { Unknown, Matilda, Ada10G, Ada30G, Ada60G }
