/*
 * Carries a QR display request (content, timeout, cancel-button flag and image-response flag)
 * across a Parcel, writing and reading the four fields in one fixed order.
 */
package cl.tbk.peripherals.sdk.model

import android.os.Parcel
import android.os.Parcelable

data class QrView(
    var content: String?,
    val timeout: Int = 0,
    val cancelButton: Boolean = true,
    val responseImage: Boolean = false,
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, since a mismatch would shift
     * every later value; booleans travel as one byte, and any nonzero byte reads back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeInt(timeout)
        parcel.writeByte(if (cancelButton) 1 else 0)
        parcel.writeByte(if (responseImage) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QrView> {
        override fun createFromParcel(parcel: Parcel): QrView {
            return QrView(parcel)
        }

        override fun newArray(size: Int): Array<QrView?> {
            return arrayOfNulls(size)
        }
    }
}
