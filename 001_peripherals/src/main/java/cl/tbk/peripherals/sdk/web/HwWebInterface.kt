/*
 * Passes each scanner and printer call unchanged to the supplied HwJavascriptInterface. The
 * @JavascriptInterface annotations on these methods are what make them callable from WebView
 * scripts.
 */
package cl.tbk.peripherals.sdk.web

import android.webkit.JavascriptInterface

class HwWebInterface(private val sdkJavascriptInterface: HwJavascriptInterface) {

    @JavascriptInterface
    fun requestForScannerQR() {
        sdkJavascriptInterface.requestForScannerQR()
    }

    @JavascriptInterface
    fun requestForScannerHw() {
        sdkJavascriptInterface.requestForScannerHw()
    }

    @JavascriptInterface
    fun requestForPrinter(lines: String) {
        sdkJavascriptInterface.requestForPrinter(lines)
    }

    companion object {
        const val HARDWARE_SDK_INTERFACE_NAME = "HARDWARESDK"
    }
}
