package cl.tbk.peripherals.sdk.web

import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test

class HwWebInterfaceTest {

    @Test
    fun eachCallIsHandedToTheAppsInterface() {
        val calls = mutableListOf<String>()
        val app = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HwJavascriptInterface::class.java)) { _, method, args ->
            calls += "${method.name}${args.orEmpty().toList()}"
            null
        } as HwJavascriptInterface
        HwWebInterface(app).apply {
            requestForScannerQR()
            requestForScannerHw()
            requestForPrinter("L")
        }
        assertEquals(listOf("requestForScannerQR[]", "requestForScannerHw[]", "requestForPrinter[L]"), calls)
    }
}
