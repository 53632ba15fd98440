package cl.tbk.peripherals

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import cl.tbk.peripherals.sdk.domain.wrapper.RequestStatus
import cl.tbk.peripherals.sdk.model.Printer
import cl.tbk.peripherals.sdk.model.PrinterResponse
import cl.tbk.peripherals.sdk.ui.DialogAppFragment
import cl.tbk.peripherals.shared.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

    private fun dialog(): DialogAppFragment? {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag("fragment_dialog_app") as DialogAppFragment?
    }

    private fun shownGif(): String? =
        shadowOf(dialog()!!.requireView().findViewById<WebView>(R.id.imgDialog)).lastLoadedUrl

    @Test
    fun printSendsThePrinterShowsTheDialogAndReadsTheAnswer() {
        val printer = Printer("VOUCHER")
        assertEquals(RequestStatus.REQUESTED, sdk.requestForPrinter(activity.launcher, printer, useUI = true))
        val sent = activity.sent()
        assertEquals(
            ComponentName("cl.tbk.peripheralscontrol", "cl.tbk.peripheralscontrol.SdkActivityLauncher"),
            sent.component
        )
        assertEquals(printer, sent.getParcelableExtra<Printer>("PRINTER"))
        assertTrue(dialog()!!.dialog!!.isShowing)
        assertEquals("file:///android_asset/printing.gif", shownGif())

        val answer = activity.answer(sent, Activity.RESULT_OK, Intent().putExtra("PRINTER", PrinterResponse("0")))
        val result = sdk.getPrinterResponseResult(answer.resultCode, answer.data)
        assertEquals(RequestStatus.REQUEST_OK, result.status)
        assertEquals(PrinterResponse("0"), result.response)
        assertNull(dialog())
    }
}
