/*
 * Prints a four-line voucher when created and, once the print answer arrives, asks for a QR scan,
 * logging both answers. The two result launchers are fields so that they register before the
 * activity starts, as AndroidX requires. The scan is requested from the print callback, so it
 * always follows the print answer.
 */
package cl.tbk.peripherals.example

import android.os.Bundle
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import cl.tbk.peripherals.SdkActivityLauncher
import cl.tbk.peripherals.sdk.domain.wrapper.BundleWrapper
import cl.tbk.peripherals.sdk.model.Printer
import cl.tbk.peripherals.sdk.utils.PrintUtils

/**
 * A point-of-sale screen: it prints a short voucher, then asks for a QR scan, and logs each answer
 * of the peripherals-control app.
 */
class ExampleActivity : AppCompatActivity() {

    private val sdk = SdkActivityLauncher(this)

    private val scanning = registerForActivityResult(StartActivityForResult()) {
        log(sdk.getScannerQrResponseResult(it.resultCode, it.data))
    }

    private val printing = registerForActivityResult(StartActivityForResult()) {
        log(sdk.getPrinterResponseResult(it.resultCode, it.data))
        Log.i("ExampleActivity", "scan: ${sdk.requestForScannerQR(scanning, useUI = true)}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        super.onCreate(savedInstanceState)
        // PrintUtils keeps lines until it is reset, so it is cleared before the voucher is built.
        // Each line is centred in 32 columns: for example, BOLETA 000123 has 13 characters and
        // gets 9 spaces before it and 10 after.
        PrintUtils.resetVoucher()
        listOf("MINIMARKET EL SOL", "BOLETA 000123", "TOTAL  \$4.990", "GRACIAS POR SU COMPRA")
            .forEach(PrintUtils::setLineVoucher)
        val voucher = Printer(PrintUtils.getFormattedVoucher(), breakLineCounter = 2)
        Log.i("ExampleActivity", "print: ${sdk.requestForPrinter(printing, voucher, useUI = true)}")
    }

    private fun log(result: BundleWrapper) {
        Log.i("ExampleActivity", "${result.status} ${result.response}")
    }
}
