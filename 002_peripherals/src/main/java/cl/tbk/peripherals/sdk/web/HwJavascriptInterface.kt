/*
 * Declares the requests a web page can make through the bridge: QR and hardware scanning, text,
 * PDF417, image and QR printing, device info, NFC, Mag and a QR view. Every method except
 * requestForQrView takes a useUI flag, defaulting to true.
 */
package cl.tbk.peripherals.sdk.web

import android.webkit.JavascriptInterface

interface HwJavascriptInterface {

    @JavascriptInterface
    fun requestForScannerQR(useUI: Boolean = true)

    @JavascriptInterface
    fun requestForScannerHw(useUI: Boolean = true)

    @JavascriptInterface
    fun requestForPrinter(lines: String, useUI: Boolean = true, withFooter: Boolean = false)

    @JavascriptInterface
    fun requestForPrinterPdf417(content: String, useUI: Boolean = true)

    /**
     * Kept for callers that pass width and height; the imgScale overload below replaces it.
     */
    @Deprecated(
        "Use requestForPrinterImage(content: String, imgScale:  Int, useUI: Boolean = true) " +
            "instead"
    )
    @JavascriptInterface
    fun requestForPrinterImage(content: String, width: Int, height: Int, useUI: Boolean = true)

    @JavascriptInterface
    fun requestForPrinterImage(content: String, imgScale: Int, useUI: Boolean = true)

    @JavascriptInterface
    fun requestForPrinterQr(content: String, imgScale: Int, useUI: Boolean = true)

    @JavascriptInterface
    fun requestForDeviceInfo(useUI: Boolean = true)

    @JavascriptInterface
    fun requestForNFC(useUI: Boolean = true)

    @JavascriptInterface
    fun requestForMag(useUI: Boolean = true)

    @JavascriptInterface
    fun requestForQrView(content: String)

}
