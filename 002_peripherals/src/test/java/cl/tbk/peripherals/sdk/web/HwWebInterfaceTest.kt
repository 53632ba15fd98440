package cl.tbk.peripherals.sdk.web

import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test

class HwWebInterfaceTest {

    @Suppress("DEPRECATION")
    @Test
    fun eachCallIsHandedToTheAppsInterface() {
        val calls = mutableListOf<String>()
        val app = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HwJavascriptInterface::class.java)) { _, method, args ->
            calls += "${method.name}${args.orEmpty().toList()}"
            null
        } as HwJavascriptInterface
        HwWebInterface(app).apply {
            requestForScannerQR(true)
            requestForScannerHw(false)
            requestForPrinter("L", useUI = true, withFooter = true)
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
