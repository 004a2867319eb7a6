package com.veldanex.android.matilda.bluetooth.api

import com.juul.kable.Advertisement
import java.util.UUID

/**
 * Wraps a Kable advertisement so callers outside this package see only the fields exposed here.
 */
class BleAdvertisement(private val advertisement: Advertisement) {

  /**
   * Read once at construction, while the other properties read the wrapped advertisement on each
   * access.
   */
  val manufacturerData: SortedManufacturerData? = advertisement.manufacturerData?.let { SortedManufacturerData(it.code, it.data) }

  /** Device name, advertised by Bluetooth peripherals. */
  val name get() = advertisement.name

  /** Unique Bluetooth device address. */
  val address get() = advertisement.identifier

  /** Received signal strength indicator, with higher values indicating stronger signal (closer to peripheral). */
  val rssi get() = advertisement.rssi

  /** Value of the Tx Power Level field. */
  val txPower get() = advertisement.txPower

  /** Service [UUID]s sent in Bluetooth advertisement data. */
  val uuids get() = advertisement.uuids

  /** Data sent from the service specified by [uuid] to the advertisement. */
  fun serviceData(uuid: UUID): ByteArray? = advertisement.serviceData(uuid)

  /** Company specific [ManufacturerData]. */
  fun manufacturerData(companyIdentifierCode: Int): ByteArray? = advertisement.manufacturerData(companyIdentifierCode)

  /**
   * Delegates to the wrapped advertisement, so the text matches the underlying scan result.
   */
  override fun toString(): String = advertisement.toString()
}
