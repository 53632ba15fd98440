/*
 * Declares the scanner and printer requests that page scripts can make through JavaScript.
 */
package cl.tbk.peripherals.sdk.web

import android.webkit.JavascriptInterface

interface HwJavascriptInterface {

    @JavascriptInterface
    fun requestForScannerQR()

    @JavascriptInterface
    fun requestForScannerHw()

    @JavascriptInterface
    fun requestForPrinter(lines: String)
}
