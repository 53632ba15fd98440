/*
 * Checks that HwWebInterface forwards each call, in order and with its arguments, to the app's
 * HwJavascriptInterface. Here that interface is a proxy that records every call as its name plus
 * its argument list.
 */
package cl.tbk.peripherals.sdk.web

import cl.tbk.peripherals.shared.recordingInterface
import org.junit.Assert.assertEquals
import org.junit.Test

class HwWebInterfaceTest {

    @Test
    fun eachCallIsHandedToTheAppsInterface() {
        val calls = mutableListOf<String>()
        HwWebInterface(recordingInterface(calls)).apply {
            requestForScannerQR()
            requestForScannerHw()
            requestForPrinter("L")
        }
        assertEquals(listOf("requestForScannerQR[]", "requestForScannerHw[]", "requestForPrinter[L]"), calls)
    }
}
