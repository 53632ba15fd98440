/*
 * Checks every request of SdkActivityLauncher with one round trip each. The intent must name the
 * peripherals-control component and carry the request's own extra key. A waiting dialog with
 * printing.gif or loading.gif is expected when useUI is true, and none without it. The matching
 * reader must turn a RESULT_OK answer under that key into REQUEST_OK with the same response.
 * HostActivity.roundTrip runs these steps in order and returns the intent sent, which some tests
 * inspect further.
 */
package cl.tbk.peripherals

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import cl.tbk.peripherals.sdk.domain.wrapper.RequestStatus
import cl.tbk.peripherals.sdk.model.DeviceInfoResponse
import cl.tbk.peripherals.sdk.model.HwScannerResponse
import cl.tbk.peripherals.sdk.model.MagResponse
import cl.tbk.peripherals.sdk.model.NFCResponse
import cl.tbk.peripherals.sdk.model.Printer
import cl.tbk.peripherals.sdk.model.PrinterResponse
import cl.tbk.peripherals.sdk.model.QrScannerResponse
import cl.tbk.peripherals.sdk.model.QrView
import cl.tbk.peripherals.sdk.model.QrViewResponse
import cl.tbk.peripherals.shared.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory

@RunWith(RobolectricTestRunner::class)
class SdkActivityLauncherTest {
    private val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    private val sdk = SdkActivityLauncher(activity)

    @Test
    fun printSendsThePrinterShowsTheDialogAndReadsTheAnswer() {
        val printer = Printer("VOUCHER")
        val sent = activity.roundTrip("PRINTER", { sdk.requestForPrinter(activity.launcher, printer, useUI = true) },
            sdk::getPrinterResponseResult, PrinterResponse("0"), "printing.gif")
        assertEquals(printer, sent.getParcelableExtra<Printer>("PRINTER"))
    }

    @Suppress("DEPRECATION")
    @Test
    fun printQrPdf417AndFooterSendThePrinterUnderTheirKeys() {
        val qr = activity.roundTrip("PRINTER_QR", { sdk.requestForPrintQr(activity.launcher, Printer("QR"), useUI = true) },
            sdk::getPrintQrResponseResult, PrinterResponse("0"), "printing.gif")
        assertEquals("QR", qr.getParcelableExtra<Printer>("PRINTER_QR")!!.content)
        // Without useUI no waiting dialog is expected, and the reader is expected to hand back
        // code "2" exactly as it was answered.
        activity.roundTrip("PRINTER_PDF417", { sdk.requestForPrintPdf417(activity.launcher, Printer("417")) },
            sdk::getPrintPdf417ResponseResult, PrinterResponse("2"), null)
        // Printer("F") has the default breakLineCounter of 0. With withFooter = true, the test
        // expects the Printer sent to carry 7 instead.
        val footer = activity.roundTrip("PRINTER", { sdk.requestForPrinter(activity.launcher, Printer("F"), withFooter = true) },
            sdk::getPrinterResponseResult, PrinterResponse("0"), null)
        assertEquals(7, footer.getParcelableExtra<Printer>("PRINTER")!!.breakLineCounter)
    }

    @Test
    fun printImageSendsTheImageReencodedAndNullForAnythingElse() {
        // With invalid data disallowed, Robolectric's BitmapFactory returns null for bytes that
        // are not an image, rather than a placeholder bitmap. The non-image contents below rely on
        // that.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        // A 6x4 all-red bitmap, so its size and one pixel are enough to recognise it after the
        // trip.
        val bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val image = activity.roundTrip("PRINTER_IMAGE",
            { sdk.requestForPrintImage(activity.launcher, Printer(sdk.bitmapToBase64(bitmap)), useUI = true) },
            sdk::getPrintImageResponseResult, PrinterResponse("0"), "printing.gif")
        val content = image.getParcelableExtra<Printer>("PRINTER_IMAGE")!!.content!!
        val sentBitmap = sdk.base64ToBitmap(content)!!
        assertEquals(listOf(6, 4, Color.RED), listOf(sentBitmap.width, sentBitmap.height, sentBitmap.getPixel(1, 1)))
        // The content sent is expected to equal the decoded bitmap re-encoded as WEBP at quality
        // 70. In other words, the image given is expected to be re-encoded before it is sent.
        assertEquals(sdk.bitmapToBase64(sentBitmap, Bitmap.CompressFormat.WEBP, 70), content)

        // Each of these contents is expected not to decode to an image. A request is still
        // expected to start, without dialog or answer, and its Printer should carry a null
        // content.
        for (notAnImage in listOf("bm90IGFuIGltYWdl", "A")) {
            sdk.requestForPrintImage(activity.launcher, Printer(notAnImage))
            assertNull(activity.sent().getParcelableExtra<Printer>("PRINTER_IMAGE")!!.content)
        }
    }

    @Test
    fun scannersSendTheirKeyAndReadWhatWasScanned() {
        activity.roundTrip("QR_SCANNER", { sdk.requestForScannerQR(activity.launcher, useUI = true) },
            sdk::getScannerQrResponseResult, QrScannerResponse("QR-123"), "loading.gif")
        activity.roundTrip("HW_SCANNER", { sdk.requestForScannerHw(activity.launcher, useUI = true) },
            sdk::getScannerHwResponseResult, HwScannerResponse("7801234567890"), "loading.gif")
    }

    @Test
    fun deviceInfoNfcAndMagSendTheirKeyAndReadTheDevice() {
        activity.roundTrip("DEVICE_INFO", { sdk.requestForDeviceInfo(activity.launcher, useUI = true) },
            sdk::getDeviceInfoResponseResult, DeviceInfoResponse("SN-1"), "loading.gif")
        activity.roundTrip("NFC", { sdk.requestForNFC(activity.launcher, useUI = true) },
            sdk::getNFCResponseResult, NFCResponse("04A1B2C3"), "loading.gif")
        activity.roundTrip("MAG", { sdk.requestForMag(activity.launcher, useUI = true) },
            sdk::getMagResponseResult, MagResponse(";1234=5678?"), "loading.gif")
    }

    @Test
    fun qrViewSendsTheQrWithoutDialogAndReadsTheAnswer() {
        // QR_VIEW is expected to show no waiting dialog. The QrView, timeout 30 included, should
        // arrive unchanged.
        val sent = activity.roundTrip("QR_VIEW", { sdk.requestForQrView(activity.launcher, QrView("PAY-1", timeout = 30)) },
            sdk::getQrViewResponseResult, QrViewResponse("OK", null), null)
        assertEquals(QrView("PAY-1", timeout = 30), sent.getParcelableExtra<QrView>("QR_VIEW"))
    }

    @Test
    fun missingAppIsNotRequestedAndShowsNoDialog() {
        // Robolectric now checks that started intents resolve, and the peripherals-control
        // component doesn't resolve here. The print is therefore expected to be NOT_REQUESTED,
        // with no dialog.
        shadowOf(activity.application).checkActivities(true)
        assertEquals(RequestStatus.NOT_REQUESTED, sdk.requestForPrinter(activity.launcher, Printer("X"), useUI = true))
        assertNull(activity.dialog())
    }

    @Test
    fun closedDialogDismissesTheWaitingDialog() {
        sdk.requestForNFC(activity.launcher, useUI = true)
        val dialog = activity.dialog()!!
        assertTrue(dialog.dialog!!.isShowing)
        dialog.closedDialog()
        // Polls up to 50 times, 100 ms apart, for a dismissal that may come later. dialog() idles
        // the main looper on each check.
        repeat(50) { if (activity.dialog() != null) Thread.sleep(100) }
        assertNull(activity.dialog())
    }
}
