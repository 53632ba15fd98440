/*
 * Parcelable printer result that carries a single integer status code.
 */
package cl.tbk.peripherals.sdk.printer.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PrinterResponse(val status: Int) : Parcelable
