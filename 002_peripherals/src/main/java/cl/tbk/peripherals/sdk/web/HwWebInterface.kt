/*
 * Exposes a fixed set of methods to JavaScript in a WebView and passes each call, with its
 * arguments unchanged, to the HwJavascriptInterface given at construction. The class keeps no
 * state of its own, so behaviour and validation depend on that delegate. Only methods marked
 * @JavascriptInterface are callable from the page.
 */
package cl.tbk.peripherals.sdk.web

import android.webkit.JavascriptInterface

class HwWebInterface(private val sdkJavascriptInterface: HwJavascriptInterface) {

    companion object {
        /**
         * Shared name a caller can use when registering this object with a WebView, which makes it
         * the JavaScript identifier for this object.
         */
        const val HARDWARE_SDK_INTERFACE_NAME = "HARDWARESDK"
    }

    @JavascriptInterface
    fun requestForScannerQR(useUI: Boolean = true) {
        sdkJavascriptInterface.requestForScannerQR(useUI = useUI)
    }

    @JavascriptInterface
    fun requestForScannerHw(useUI: Boolean = true) {
        sdkJavascriptInterface.requestForScannerHw(useUI = useUI)
    }

    @JavascriptInterface
    fun requestForPrinter(lines: String, useUI: Boolean = true, withFooter: Boolean = false) {
        // Named arguments keep the two Boolean flags, useUI and withFooter, from being swapped if
        // the delegate's parameter order changes.
        sdkJavascriptInterface.requestForPrinter(lines = lines, useUI = useUI, withFooter = withFooter)
    }

    @JavascriptInterface
    fun requestForPrinterImage(content: String, imgScale: Int, useUI: Boolean = true) {
        sdkJavascriptInterface.requestForPrinterImage(content = content, imgScale = imgScale, useUI = useUI)
    }

    @Deprecated(
        "Use requestForPrinterImage(content: String, imgScale:  Int, useUI: Boolean = true) " +
            "instead"
    )
    /**
     * Same name as the imgScale overload above but four parameters; it forwards width and height
     * to the deprecated delegate method.
     */
    @JavascriptInterface
    fun requestForPrinterImage(content: String, width: Int, height: Int, useUI: Boolean = true) {
        sdkJavascriptInterface.requestForPrinterImage(content = content, width = width, height = height, useUI = useUI)
    }

    @JavascriptInterface
    fun requestForPrinterPdf417(content: String, useUI: Boolean = true) {
        sdkJavascriptInterface.requestForPrinterPdf417(content = content, useUI = useUI)
    }

    @JavascriptInterface
    fun requestForPrinterQr(content: String, imgScale: Int, useUI: Boolean = true) {
        sdkJavascriptInterface.requestForPrinterQr(content = content, imgScale = imgScale, useUI = useUI)
    }

    @JavascriptInterface
    fun requestForDeviceInfo(useUI: Boolean = true) {
        sdkJavascriptInterface.requestForDeviceInfo(useUI = useUI)
    }

    @JavascriptInterface
    fun requestForNFC(useUI: Boolean = true) {
        sdkJavascriptInterface.requestForNFC(useUI = useUI)
    }

    @JavascriptInterface
    fun requestForMag(useUI: Boolean = true) {
        sdkJavascriptInterface.requestForMag(useUI = useUI)
    }

    @JavascriptInterface
    fun requestForQrView(content: String) {
        // Unlike the other requests, this one takes no useUI flag.
        sdkJavascriptInterface.requestForQrView(content = content)
    }

}
