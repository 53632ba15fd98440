/*
 * Parcelable answer to a QR scan, carrying the content or null.
 */
package cl.tbk.peripherals.sdk.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class QrScannerResponse(val content: String?) : Parcelable
