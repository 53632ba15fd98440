package cl.tbk.peripherals.example

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import cl.tbk.peripheralscontrol.SdkActivityLauncher as PeripheralsControl

/**
 * Runs the example: does the host's part, handing each intent that ExampleActivity starts to the
 * stand-in of the peripherals-control app and its answer back. Not one of the counted tests.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        PeripheralsControl.qrScanner = "https://pago.example/qr/000123"
        println("The QR scanner is shown: ${PeripheralsControl.qrScanner}")
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        while (true) {
            val sent = shadowOf(activity).nextStartedActivityForResult?.intent ?: break
            val app = Robolectric.buildActivity(PeripheralsControl::class.java, sent).setup().get()
            shadowOf(activity).receiveResult(sent, shadowOf(app).resultCode, shadowOf(app).resultIntent)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
