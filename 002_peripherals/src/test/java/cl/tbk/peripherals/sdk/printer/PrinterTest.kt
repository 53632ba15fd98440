/*
 * Checks the coroutine Printer API that an activity registers for. print is expected to build
 * PrinterData from lines and a SafeCutting, start it under the cl.tbk.printer.PRINTER action with
 * EXTRA_DATA, suspend until the result returns, and give back the PrinterResponse in
 * EXTRA_RESPONSE. Each test launches print in an unconfined coroutine, answers the intent through
 * HostActivity and then reads the completed Deferred. A cancelled answer and an app that can't be
 * resolved are both expected to give PrinterResponse(-14). PrinterData with a bitmap line is also
 * checked across a Parcel.
 */
package cl.tbk.peripherals.sdk.printer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Parcel
import cl.tbk.peripherals.sdk.printer.Printer.Companion.registerForPrinter
import cl.tbk.peripherals.sdk.printer.model.Align
import cl.tbk.peripherals.sdk.printer.model.PrinterData
import cl.tbk.peripherals.sdk.printer.model.PrinterLine
import cl.tbk.peripherals.sdk.printer.model.PrinterResponse
import cl.tbk.peripherals.sdk.printer.model.SafeCutting
import cl.tbk.peripherals.sdk.printer.model.TextAlign
import cl.tbk.peripherals.sdk.printer.model.TextSize
import cl.tbk.peripherals.sdk.printer.model.TextStyle
import cl.tbk.peripherals.sdk.printer.model.ts
import cl.tbk.peripherals.shared.HostActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class PrinterTest {
    private val controller = Robolectric.buildActivity(HostActivity::class.java)
    /**
     * Registration happens on the created but not yet started activity, before setup(). AndroidX
     * throws if a LifecycleOwner registers for a result once it is STARTED, so these three fields
     * must keep this order.
     */
    private val printer = controller.get().registerForPrinter()
    private val activity = controller.setup().get()

    /**
     * Dispatchers.Unconfined runs print on the calling thread up to its first suspension, so the
     * intent has already started when this returns. The answer resumes it on the same thread. As a
     * result getCompleted(), which throws if the Deferred isn't done, can read the result without
     * waiting.
     */
    private fun printing(print: suspend Printer.() -> PrinterResponse?): Deferred<PrinterResponse?> =
        CoroutineScope(Dispatchers.Unconfined).async { printer.print() }

    @Test
    fun printSendsTheBuiltLinesAndReadsTheStatus() {
        val printed = printing {
            print {
                // The test expects 24.ts to come out as TextSize.BIG in the TextLine sent.
                addText("TOTAL", 24.ts, TextAlign.CENTER, TextStyle.BOLD)
                addQrCode("PAY-1", scale = 2f)
                addVerticalSpacer(30)
                safeCutting = SafeCutting.None
            }
        }
        val sent = activity.sent()
        assertEquals("cl.tbk.printer.PRINTER", sent.action)
        assertEquals(
            PrinterData(
                arrayListOf(
                    PrinterLine.TextLine("TOTAL", TextSize.BIG, TextAlign.CENTER, TextStyle.BOLD),
                    PrinterLine.QrCodeLine("PAY-1", scale = 2f),
                    PrinterLine.VerticalSpacerLine(30)
                ), SafeCutting.None
            ),
            sent.getParcelableExtra<PrinterData>("cl.tbk.printer.EXTRA_DATA")
        )
        activity.answer(sent, Activity.RESULT_OK, Intent().putExtra("cl.tbk.printer.EXTRA_RESPONSE", PrinterResponse(0)))
        assertEquals(PrinterResponse(0), printed.getCompleted())

        val lines = printing { print(arrayListOf(PrinterLine.TextLine("A"))) }
        val second = activity.sent()
        // print(lines), given no cutting, is expected to send SafeCutting.DEFAULT.
        assertEquals(SafeCutting.DEFAULT, second.getParcelableExtra<PrinterData>("cl.tbk.printer.EXTRA_DATA")!!.safeCutting)
        activity.answer(second, Activity.RESULT_OK, Intent().putExtra("cl.tbk.printer.EXTRA_RESPONSE", PrinterResponse(2)))
        assertEquals(PrinterResponse(2), lines.getCompleted())
    }

    @Test
    fun printIsMinus14WhenTheAppIsMissingOrAnswersNothing() {
        val unanswered = printing { print { addText("A") } }
        // A cancelled answer with no data is expected to complete print with code -14.
        activity.answer(activity.sent(), Activity.RESULT_CANCELED, null)
        assertEquals(PrinterResponse(-14), unanswered.getCompleted())

        shadowOf(activity.application).checkActivities(true)
        // With intent resolution checked, the printer app can't be started. print is expected to
        // complete at once with -14, without any answer.
        assertEquals(PrinterResponse(-14), printing { print { addText("A") } }.getCompleted())
    }

    @Test
    fun printerDataWithABitmapLineSurvivesAParcel() {
        val bitmap = Bitmap.createBitmap(8, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val data = PrinterData(
            arrayListOf(PrinterLine.BitmapLine(bitmap, Align.RIGHT, 0.5f, true), PrinterLine.TextLine("A", 18.ts)),
            SafeCutting.Spacer(40)
        )
        val parcel = Parcel.obtain()
        parcel.writeParcelable(data, 0)
        // Rewinds the parcel; otherwise the read would start after the data just written.
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<PrinterData>(PrinterData::class.java.classLoader)!!
        val line = back.lines[0] as PrinterLine.BitmapLine
        // Bitmap equality is by identity, so the bitmap is checked by its size and one pixel. The
        // original bitmap is then swapped back in with copy, so data-class equality can compare
        // the rest.
        assertEquals(listOf(8, 2, Color.BLUE), listOf(line.bitmap.width, line.bitmap.height, line.bitmap.getPixel(3, 1)))
        assertEquals(data, back.copy(lines = arrayListOf(line.copy(bitmap = bitmap), back.lines[1])))
    }
}
