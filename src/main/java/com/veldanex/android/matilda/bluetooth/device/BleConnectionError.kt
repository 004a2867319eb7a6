/*
 * Lists the reasons a BLE link can end; Disconnected carries one of these alongside a numeric
 * status.
 */
package com.veldanex.android.matilda.bluetooth.device

enum class BleConnectionError {
    PERIPHERAL_DISCONNECTED,
    CENTRAL_DISCONNECTED,
    FAILED,
    L2CAP_FAILURE,
    TIMEOUT,
    LINK_MANAGER_PROTOCOL_TIMEOUT,
    UNKNOWN_DEVICE,
    CANCELLED,
    CONNECTION_LIMIT_REACHED,
    ENCRYPTION_TIMED_OUT,
    UNKNOWN
    ;
}
