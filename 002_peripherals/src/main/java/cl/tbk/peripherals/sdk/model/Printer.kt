package cl.tbk.peripherals.sdk.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What to print: [content] is the voucher text (or the QR, PDF417 or Base64 image content) and
 * [breakLineCounter] the blank lines fed after it.
 */
@Parcelize
data class Printer(
    var content: String?,
    var breakLineCounter: Int = 0,
    var scaleToMax: Boolean = false
) : Parcelable
