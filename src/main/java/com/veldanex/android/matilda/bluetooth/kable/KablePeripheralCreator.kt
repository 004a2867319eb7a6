/*
 * Open wrapper over Kable's peripheral builders, creating a Peripheral in the given scope from
 * either a BluetoothDevice or a scan Advertisement, so subclasses can override how peripherals are
 * made.
 */
package com.veldanex.android.matilda.bluetooth.kable

import android.bluetooth.BluetoothDevice
import com.juul.kable.Advertisement
import com.juul.kable.Peripheral
import com.juul.kable.peripheral
import kotlinx.coroutines.CoroutineScope

open class KablePeripheralCreator {

    open fun createPeripheral(scope: CoroutineScope, device: BluetoothDevice): Peripheral =
        scope.peripheral(device)


    open fun createPeripheral(scope: CoroutineScope, advertisement: Advertisement): Peripheral =
        scope.peripheral(advertisement)


}
