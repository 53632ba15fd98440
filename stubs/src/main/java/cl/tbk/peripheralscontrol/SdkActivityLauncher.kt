/*
 * Stand-in for the peripherals-control app (cl.tbk.peripheralscontrol) and its devices: the
 * printer, the QR and hardware scanners and the NFC and MAG card readers, which can't be had here.
 * It answers the one request in its intent as that app does, printing to standard output what the
 * paper would show.
 */
package cl.tbk.peripheralscontrol

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Base64
import cl.tbk.peripherals.sdk.model.DeviceInfoResponse
import cl.tbk.peripherals.sdk.model.ErrorResponse
import cl.tbk.peripherals.sdk.model.HwScannerResponse
import cl.tbk.peripherals.sdk.model.MagResponse
import cl.tbk.peripherals.sdk.model.NFCResponse
import cl.tbk.peripherals.sdk.model.Printer
import cl.tbk.peripherals.sdk.model.PrinterResponse
import cl.tbk.peripherals.sdk.model.QrScannerResponse
import cl.tbk.peripherals.sdk.model.QrView
import cl.tbk.peripherals.sdk.model.QrViewResponse
import cl.tbk.peripherals.sdk.printer.base.PrinterImpl
import cl.tbk.peripherals.sdk.printer.model.PrinterData
import cl.tbk.peripherals.sdk.printer.model.PrinterLine

// The codes of the SDK's ErrorResponseCodes and PrinterResponseCodes
private const val ERROR_BUNDLE_KEY = -102
private const val TIMEOUT = -504
private const val SUCCESS = 0
private const val FORMAT_ERROR = 3
private const val ROW = 32

@Suppress("DEPRECATION")
class SdkActivityLauncher : Activity() {

    companion object {
        /** What each device reads when asked; the run puts it here beforehand. Null reads nothing. */
        var qrScanner: String? = null
        var hwScanner: String? = null
        var nfcUid: String? = null
        var magTrack: String? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.action == PrinterImpl.ACTION_PRINTER) {
            intent.getParcelableExtra<PrinterData>(PrinterImpl.EXTRA_DATA)!!.lines.forEach { println(row(it)) }
            ok(PrinterImpl.EXTRA_RESPONSE, cl.tbk.peripherals.sdk.printer.model.PrinterResponse(SUCCESS))
        } else {
            when (val key = intent.extras?.keySet()?.firstOrNull()) {
                "PRINTER", "PRINTER_QR", "PRINTER_PDF417", "PRINTER_IMAGE" ->
                    print(key, intent.getParcelableExtra<Printer>(key)!!)
                "QR_SCANNER" -> read(key, qrScanner?.let { QrScannerResponse(it) })
                "HW_SCANNER" -> read(key, hwScanner?.let { HwScannerResponse(it) })
                "NFC" -> read(key, nfcUid?.let { NFCResponse(it) })
                "MAG" -> read(key, magTrack?.let { MagResponse(it) })
                "DEVICE_INFO" -> ok(key, DeviceInfoResponse(Build.SERIAL))
                "QR_VIEW" -> {
                    val content = intent.getParcelableExtra<QrView>(key)!!.content
                    println(content)
                    ok(key, QrViewResponse(content, null))
                }
                else -> fail(ErrorResponse("Llave no mapeada: $key", ERROR_BUNDLE_KEY))
            }
        }
        finish()
    }

    private fun print(key: String, printer: Printer) {
        val content = printer.content
        val paper = when {
            content == null -> null
            key == "PRINTER" -> content.chunked(ROW) + List(printer.breakLineCounter) { "" }
            key == "PRINTER_IMAGE" -> Base64.decode(content, Base64.DEFAULT)
                .let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                ?.let { listOf("[image ${it.width}x${it.height}]") }
            else -> listOf(content)
        }
        paper?.forEach(::println)
        ok(key, PrinterResponse((if (paper == null) FORMAT_ERROR else SUCCESS).toString()))
    }

    private fun row(line: PrinterLine): String = when (line) {
        is PrinterLine.TextLine -> line.text
        is PrinterLine.QrCodeLine -> line.content
        is PrinterLine.BitmapLine -> "[image ${line.bitmap.width}x${line.bitmap.height}]"
        is PrinterLine.VerticalSpacerLine -> ""
    }

    private fun read(key: String, response: Parcelable?) {
        if (response == null) fail(ErrorResponse("Tiempo de lectura agotado", TIMEOUT)) else ok(key, response)
    }

    private fun ok(key: String, response: Parcelable) {
        setResult(RESULT_OK, Intent().putExtra(key, response))
    }

    private fun fail(error: ErrorResponse) {
        setResult(RESULT_CANCELED, Intent().putExtra("ERROR", error))
    }
}
