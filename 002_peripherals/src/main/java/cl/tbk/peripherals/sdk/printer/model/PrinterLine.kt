/*
 * Defines the closed set of printable line kinds, each of which can cross a Parcel through
 * kotlinx.parcelize. Text, QR and spacer lines use generated parcel code. Bitmap lines use a
 * custom Parceler that writes PNG bytes, then the align ordinal, the scale and an int flag for
 * inversion, and reads them back in that order.
 */
package cl.tbk.peripherals.sdk.printer.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Parcel
import android.os.Parcelable

import java.io.ByteArrayOutputStream

import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

@Parcelize
sealed class PrinterLine : Parcelable {
    @Parcelize
    data class TextLine(
        val text: String,
        val textSize: TextSize = TextSize.NORMAL,
        val textAlign: TextAlign = TextAlign.LEFT,
        val textStyle: TextStyle = TextStyle.NORMAL,
        val invertColor: Boolean = false
    ) : PrinterLine()

    @Parcelize
    data class QrCodeLine(
        val content: String,
        val align: Align = Align.CENTER,
        val scale: Float = 1f,
        val invertColor: Boolean = false
    ) : PrinterLine()

    @Parcelize
    data class VerticalSpacerLine(val height: Int) : PrinterLine()

    @Parcelize
    data class BitmapLine(
        val bitmap: Bitmap,
        val align: Align = Align.CENTER,
        val scale: Float = 1f,
        val invertColor: Boolean = false
    ) : PrinterLine() {
        // The bitmap travels through the parcel as PNG-encoded bytes.
        companion object : Parceler<BitmapLine> {

            override fun BitmapLine.write(parcel: Parcel, flags: Int) {
                val byteArrayOutputStream = ByteArrayOutputStream()
                // The PNG bytes come first, so create must read them first.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                val byteArray = byteArrayOutputStream.toByteArray()
                parcel.writeByteArray(byteArray)
                // Stored by ordinal, so reordering Align changes decoding: CENTER is written as 1.
                parcel.writeInt(align.ordinal)
                parcel.writeFloat(scale)
                // Written as 1 or 0; create treats only 1 as true.
                parcel.writeInt(if (invertColor) 1 else 0)
            }

            override fun create(parcel: Parcel): BitmapLine {
                val byteArray = parcel.createByteArray()!!
                // decodeByteArray returns null for bytes it cannot decode, and the later !! then
                // throws.
                val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                // An ordinal outside Align's range throws an index exception here.
                val align = Align.entries[parcel.readInt()]
                val scale = parcel.readFloat()
                val invertColor = parcel.readInt() == 1
                return BitmapLine(bitmap!!, align, scale, invertColor)
            }
        }

        override fun describeContents(): Int = 0
    }
}
