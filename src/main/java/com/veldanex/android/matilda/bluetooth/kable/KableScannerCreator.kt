/*
 * Creates a Kable Scanner set up with the supplied Android ScanSettings, and is open so subclasses
 * can override it.
 */
package com.veldanex.android.matilda.bluetooth.kable

import android.bluetooth.le.ScanSettings
import com.juul.kable.Scanner

open class KableScannerCreator{

    open fun getScanner(settings: ScanSettings): Scanner =
        Scanner {
            this.scanSettings = settings
        }

}
