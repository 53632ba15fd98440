/*
 * Intent extra keys that name each peripheral request and its returned result.
 */
package cl.tbk.peripherals.sdk.constanst

internal object BundleKeys {

    const val QR_SCANNER_KEY = "QR_SCANNER"

    const val HW_SCANNER_KEY = "HW_SCANNER"

    const val PRINTER_KEY = "PRINTER"

    const val ERROR = "ERROR"

}
