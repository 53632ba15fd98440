/*
 * Receiver for the print builder lambda, through which callers add text, bitmaps, QR codes and
 * vertical spacers and concrete subclasses collect them.
 */
package cl.tbk.peripherals.sdk.printer

import android.graphics.Bitmap
import cl.tbk.peripherals.sdk.printer.model.Align
import cl.tbk.peripherals.sdk.printer.model.SafeCutting
import cl.tbk.peripherals.sdk.printer.model.TextAlign
import cl.tbk.peripherals.sdk.printer.model.TextSize
import cl.tbk.peripherals.sdk.printer.model.TextStyle

abstract class PrinterBuilder {

    /**
     * Defaults to a Spacer of 100 from Printer.DEFAULT_FOOTER_SPACER_HEIGHT, and a builder lambda
     * may assign another SafeCutting instead.
     */
    var safeCutting: SafeCutting = SafeCutting.Spacer(Printer.DEFAULT_FOOTER_SPACER_HEIGHT)

    abstract fun addText(
        text: String,
        textSize: TextSize = TextSize.NORMAL,
        textAlign: TextAlign = TextAlign.LEFT,
        textStyle: TextStyle = TextStyle.NORMAL,
        invertColor: Boolean = false
    )

    abstract fun addBitmap(
        bitmap: Bitmap,
        align: Align = Align.CENTER,
        scale: Float = 1F,
        invertColor: Boolean = false
    )

    abstract fun addQrCode(
        content: String,
        align: Align = Align.CENTER,
        scale: Float = 1F,
        invertColor: Boolean = false
    )

    abstract fun addVerticalSpacer(height: Int)
}
