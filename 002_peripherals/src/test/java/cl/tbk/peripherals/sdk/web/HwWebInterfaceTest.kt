/*
 * Checks that HwWebInterface hands every call, in order and with its arguments unchanged, to the
 * app's HwJavascriptInterface. That interface is a proxy that records each call as its name
 * followed by its argument list, so the expected list doubles as a call log.
 */
package cl.tbk.peripherals.sdk.web

import cl.tbk.peripherals.shared.recordingInterface
import org.junit.Assert.assertEquals
import org.junit.Test

class HwWebInterfaceTest {

    @Suppress("DEPRECATION")
    @Test
    fun eachCallIsHandedToTheAppsInterface() {
        val calls = mutableListOf<String>()
        HwWebInterface(recordingInterface(calls)).apply {
            requestForScannerQR(true)
            requestForScannerHw(false)
            requestForPrinter("L", useUI = true, withFooter = true)
            // requestForPrinterImage has a three-argument form and a four-argument form. Each is
            // expected to reach the interface in the same form and with the same values.
            requestForPrinterImage("I", 2, false)
            requestForPrinterImage("I", 3, 4, true)
            requestForPrinterPdf417("P", false)
            requestForPrinterQr("Q", 5, true)
            requestForDeviceInfo(false)
            requestForNFC(true)
            requestForMag(false)
            requestForQrView("V")
        }
        assertEquals(
            listOf(
                "requestForScannerQR[true]", "requestForScannerHw[false]", "requestForPrinter[L, true, true]",
                "requestForPrinterImage[I, 2, false]", "requestForPrinterImage[I, 3, 4, true]",
                "requestForPrinterPdf417[P, false]", "requestForPrinterQr[Q, 5, true]", "requestForDeviceInfo[false]",
                "requestForNFC[true]", "requestForMag[false]", "requestForQrView[V]"
            ),
            calls
        )
    }
}
