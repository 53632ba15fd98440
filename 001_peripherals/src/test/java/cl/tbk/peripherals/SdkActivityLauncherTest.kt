/*
 * Checks SdkActivityLauncher against a Robolectric HostActivity. Each request is expected to start
 * the peripherals-control app under its own extra key and to show a waiting dialog with the given
 * GIF. The matching reader is expected to turn a RESULT_OK answer under that key into REQUEST_OK
 * with the same response. HostActivity.roundTrip runs the request, the dialog check, the answer
 * and the read in that order. Separate tests cover an app that can't be resolved, an error read on
 * RESULT_OK and closing the dialog.
 */
package cl.tbk.peripherals

import android.app.Activity
import android.content.Intent
import cl.tbk.peripherals.sdk.domain.wrapper.RequestStatus
import cl.tbk.peripherals.sdk.model.ErrorResponse
import cl.tbk.peripherals.sdk.model.HwScannerResponse
import cl.tbk.peripherals.sdk.model.Printer
import cl.tbk.peripherals.sdk.model.PrinterResponse
import cl.tbk.peripherals.sdk.model.QrScannerResponse
import cl.tbk.peripherals.shared.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkActivityLauncherTest {
    private val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    private val sdk = SdkActivityLauncher(activity)

    @Test
    fun printSendsThePrinterShowsTheDialogAndReadsTheAnswer() {
        // breakLineCounter is set to 3 so that the equality check below also proves the count
        // reaches the app unchanged.
        val printer = Printer("VOUCHER", breakLineCounter = 3)
        val sent = activity.roundTrip("PRINTER", { sdk.requestForPrinter(activity.launcher, printer) },
            sdk::getPrinterResponseResult, PrinterResponse("0"), "printing.gif")
        assertEquals(printer, sent.getParcelableExtra<Printer>("PRINTER"))
    }

    @Test
    fun scannersSendTheirKeyAndReadWhatWasScanned() {
        activity.roundTrip("QR_SCANNER", { sdk.requestForScannerQR(activity.launcher) },
            sdk::getScannerQrResponseResult, QrScannerResponse("QR-123"), "loading.gif")
        activity.roundTrip("HW_SCANNER", { sdk.requestForScannerHw(activity.launcher) },
            sdk::getScannerHwResponseResult, HwScannerResponse("7801234567890"), "loading.gif")
    }

    @Test
    fun missingAppIsNotRequestedAndShowsNoDialog() {
        // This makes Robolectric resolve started intents, and the peripherals-control component
        // doesn't resolve here. The request is therefore expected to be NOT_REQUESTED, with no
        // dialog.
        shadowOf(activity.application).checkActivities(true)
        assertEquals(RequestStatus.NOT_REQUESTED, sdk.requestForScannerQR(activity.launcher))
        assertNull(activity.dialog())
    }

    @Test
    fun errorResponseResultThrowsOnResultOk() {
        val withError = Intent().putExtra("ERROR", ErrorResponse("Tiempo agotado", -504))
        assertThrows(Exception::class.java) { sdk.getErrorResponseResult(Activity.RESULT_OK, withError) }
    }

    @Test
    fun closedDialogDismissesTheWaitingDialog() {
        sdk.requestForScannerHw(activity.launcher)
        val dialog = activity.dialog()!!
        assertTrue(dialog.dialog!!.isShowing)
        dialog.closedDialog()
        // Polls up to 50 times, 100 ms apart, which is about 5 seconds, because the dismissal may
        // land later. Each dialog() call idles the main looper before it looks.
        repeat(50) { if (activity.dialog() != null) Thread.sleep(100) }
        assertNull(activity.dialog())
    }
}
