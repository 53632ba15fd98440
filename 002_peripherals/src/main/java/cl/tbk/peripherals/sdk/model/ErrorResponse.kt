/*
 * Parcelable error answer: a message in glossResponse and a numeric code.
 */
package cl.tbk.peripherals.sdk.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ErrorResponse(val glossResponse: String, val code: Int) : Parcelable
