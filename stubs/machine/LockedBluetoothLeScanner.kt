/*
 * Stand-in for the phone's Bluetooth LE scanner: Robolectric's scanner shadow, with its scans
 * started, stopped and listed under one lock, as a phone's scanner keeps its scan clients. The app
 * stops one scan and starts the next on different threads, which Robolectric's plain list does not
 * allow. Registered for the tests and the start command in src/test/resources/robolectric.properties.
 */
package standin

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothLeScanner

@Implements(BluetoothLeScanner::class)
class LockedBluetoothLeScanner : ShadowBluetoothLeScanner() {
    @Implementation
    override fun startScan(filters: List<ScanFilter>?, settings: ScanSettings?, callback: ScanCallback) =
        synchronized(this) { super.startScan(filters, settings, callback) }

    @Implementation
    override fun stopScan(callback: ScanCallback) = synchronized(this) { super.stopScan(callback) }

    override fun getScanCallbacks(): Set<ScanCallback> = synchronized(this) { super.getScanCallbacks() }
}
