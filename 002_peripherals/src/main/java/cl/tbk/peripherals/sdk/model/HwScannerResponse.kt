/*
 * Parcelable answer carrying the hardware scanner's content, possibly null.
 */
package cl.tbk.peripherals.sdk.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HwScannerResponse(val content: String?) : Parcelable
