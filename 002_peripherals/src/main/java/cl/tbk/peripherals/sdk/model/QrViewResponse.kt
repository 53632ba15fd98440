/*
 * Carries a reply string and an optional Bitmap across a Parcel, and the secondary constructor
 * reads them back in the order writeToParcel writes them.
 */
package cl.tbk.peripherals.sdk.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class QrViewResponse(
    val response: String?,
    val content: Bitmap?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(Bitmap::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(response)
        parcel.writeParcelable(content, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QrViewResponse> {
        override fun createFromParcel(parcel: Parcel): QrViewResponse {
            return QrViewResponse(parcel)
        }

        override fun newArray(size: Int): Array<QrViewResponse?> {
            return arrayOfNulls(size)
        }
    }
}
