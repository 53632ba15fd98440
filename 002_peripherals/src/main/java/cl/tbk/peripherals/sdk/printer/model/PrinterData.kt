/*
 * Parcelable print job pairing an ordered list of PrinterLine entries with a SafeCutting value.
 */
package cl.tbk.peripherals.sdk.printer.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class PrinterData(
    val lines: ArrayList<PrinterLine>,
    val safeCutting: SafeCutting
) : Parcelable
