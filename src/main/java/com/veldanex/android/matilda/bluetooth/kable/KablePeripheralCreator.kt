package com.veldanex.android.matilda.bluetooth.kable

import android.bluetooth.BluetoothDevice
import com.norlenex.kable.Advertisement
import com.norlenex.kable.Peripheral
import kotlinx.coroutines.CoroutineScope

/**
 * Open so tests can replace the Kable peripheral calls.
 */
open class KablePeripheralCreator {

    open fun createPeripheral(scope: CoroutineScope, device: BluetoothDevice): Peripheral =
        com.norlenex.kable.peripheral(scope = scope, device = device)


    open fun createPeripheral(scope: CoroutineScope, advertisement: Advertisement): Peripheral =
        com.norlenex.kable.peripheral(scope = scope, advertisement = advertisement)


}
