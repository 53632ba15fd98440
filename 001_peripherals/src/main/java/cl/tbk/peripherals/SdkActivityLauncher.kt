package cl.tbk.peripherals

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.util.Log

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import cl.tbk.peripherals.sdk.constanst.BundleKeys.ERROR
import cl.tbk.peripherals.sdk.constanst.BundleKeys.HW_SCANNER_KEY
import cl.tbk.peripherals.sdk.constanst.BundleKeys.PRINTER_KEY
import cl.tbk.peripherals.sdk.constanst.BundleKeys.QR_SCANNER_KEY
import cl.tbk.peripherals.sdk.constanst.ErrorResponseCodes
import cl.tbk.peripherals.sdk.constanst.PeripheralsAppConstants.COMM_ACTIVITY
import cl.tbk.peripherals.sdk.constanst.PeripheralsAppConstants.PACKAGE_NAME_BASE
import cl.tbk.peripherals.sdk.domain.wrapper.BundleWrapper
import cl.tbk.peripherals.sdk.domain.wrapper.RequestStatus
import cl.tbk.peripherals.sdk.model.ErrorResponse
import cl.tbk.peripherals.sdk.model.HwScannerResponse
import cl.tbk.peripherals.sdk.model.Printer
import cl.tbk.peripherals.sdk.model.PrinterResponse
import cl.tbk.peripherals.sdk.model.QrScannerResponse
import cl.tbk.peripherals.sdk.ui.DialogAppFragment

private const val TAG = "SdkActivityLauncher"

/**
 * Encargado de hacer la comunicación con la app encargada de la operación de los periféricos.
 * Maneja las tres operaciones requestForScannerQR, requestForScannerHw y requestForPrinter.
 * Los métodos que devuelven el estado(Cancelado, OK, Error de solicitud) y los datos de respuesta
 * de cada operación:
 * getScannerQrResponseResult, getScannerHwResponseResult, getPrinterResponseResult, getErrorResponseResult
 */
class SdkActivityLauncher(private val app: AppCompatActivity) {

    /**
     * Explicit component, so only the peripherals app's activity can receive this Intent. The
     * action string is the same package-qualified class name.
     */
    private fun getIntentLauncherBase(): Intent =
        Intent(
            PACKAGE_NAME_BASE + COMM_ACTIVITY
        ).apply {
            component = ComponentName(
                PACKAGE_NAME_BASE, PACKAGE_NAME_BASE + COMM_ACTIVITY
            )
        }

    private fun launcherIntent(
        contractActivity: ActivityResultLauncher<Intent>,
        intent: Intent, key: String
    ): RequestStatus {
        // launch throws ActivityNotFoundException when the peripherals app is not installed. The
        // dialog is shown only after a successful launch, so a failed launch leaves no dialog
        // open.
        try {
            contractActivity.launch(intent)
            showDialogFragment(key)
            return RequestStatus.REQUESTED
        } catch (activityNotFound: ActivityNotFoundException) {
            Log.e(TAG, "Launcher with Error. ${activityNotFound.message}")
            return RequestStatus.NOT_REQUESTED
        }
    }

    /**
     * Método usado para realizar solicitudes al servicio con la finalidad de ser se se emite una salida al módulo de escaneo de la aplicación de periféricos la cual emitirá un resultado.
     */
    fun requestForScannerQR(contractActivity: ActivityResultLauncher<Intent>): RequestStatus =
        getIntentLauncherBase().apply {
            // The value is empty because only the key's presence selects the scanner operation.
            putExtra(QR_SCANNER_KEY, "")
        }.run {
            launcherIntent(contractActivity, this, QR_SCANNER_KEY)
        }

    /**
     * Método usado para realizar solicitudes al servicio con la finalidad de ser se se emite una salida al módulo de escaneo hardware de la aplicación de periféricos la cual emitirá un resultado.
     */
    fun requestForScannerHw(contractActivity: ActivityResultLauncher<Intent>): RequestStatus =
        getIntentLauncherBase().apply {
            putExtra(HW_SCANNER_KEY, "")
        }.run {
            launcherIntent(contractActivity, this, HW_SCANNER_KEY)
        }

    /**
     * Método usado para realizar solicitudes al servicio con la finalidad de ser se se emite una salida al módulo de la impresora de la aplicación de periféricos la cual emitirá un resultado.
     */
    fun requestForPrinter(
        contractActivity: ActivityResultLauncher<Intent>,
        printer: Printer
    ): RequestStatus =
        getIntentLauncherBase().apply {
            // The same key is passed below so the dialog matches the requested operation.
            putExtra(PRINTER_KEY, printer)
        }.run {
            launcherIntent(contractActivity, this, PRINTER_KEY)
        }

    fun getScannerQrResponseResult(resultCode: Int, data: Intent?): BundleWrapper =
        getBundleWrapperBasedOnData(
            resultCode = resultCode,
            parcelableKey = QR_SCANNER_KEY,
            data = data,
            parcelableClassName = QrScannerResponse::class.java
        )

    fun getScannerHwResponseResult(resultCode: Int, data: Intent?): BundleWrapper =
        getBundleWrapperBasedOnData(
            resultCode = resultCode,
            parcelableKey = HW_SCANNER_KEY,
            data = data,
            parcelableClassName = HwScannerResponse::class.java
        )

    fun getPrinterResponseResult(resultCode: Int, data: Intent?): BundleWrapper =
        getBundleWrapperBasedOnData(
            resultCode = resultCode,
            parcelableKey = PRINTER_KEY,
            data = data,
            parcelableClassName = PrinterResponse::class.java
        )

    /**
     * Only meaningful for non-OK result codes. With RESULT_OK this throws, because ErrorResponse
     * has no branch in the class switch.
     */
    fun getErrorResponseResult(resultCode: Int, data: Intent?): BundleWrapper =
        getBundleWrapperBasedOnData(
            resultCode = resultCode,
            parcelableKey = ERROR,
            data = data,
            parcelableClassName = ErrorResponse::class.java
        )

    private fun getBundleWrapperBasedOnData(
        resultCode: Int,
        parcelableKey: String,
        data: Intent?,
        parcelableClassName: Class<*>
    ): BundleWrapper {
        // Runs before any result code is checked, so the dialog is dismissed on every path,
        // including the throwing one.
        hideDialogFragment()
        return when (resultCode) {
            Activity.RESULT_OK -> {
                BundleWrapper(
                    status = RequestStatus.REQUEST_OK,
                    when (parcelableClassName) {
                        QrScannerResponse::class.java -> {
                            // Throws NullPointerException if RESULT_OK arrives without an Intent.
                            // A missing extra instead yields REQUEST_OK with a null response.
                            data!!.getParcelableExtra<QrScannerResponse>(parcelableKey)
                        }
                        HwScannerResponse::class.java -> {
                            data!!.getParcelableExtra<HwScannerResponse>(parcelableKey)
                        }
                        PrinterResponse::class.java -> {
                            data!!.getParcelableExtra<PrinterResponse>(parcelableKey)
                        }
                        else -> {
                            throw Exception(
                                "Couldn't find Class with name: $parcelableClassName"
                            )
                        }
                    }
                )
            }
            // Android also returns RESULT_CANCELED when the activity finishes without setting a
            // result, for example on back press.
            Activity.RESULT_CANCELED -> {
                /*
                * Condición especial para poder detectar si el llamado fue cancelado por un error
                * o por otra razón. El error se obtiene desde el mismo Intent.
                * */
                getBundleWrapperWhenCancelled(data = data)
            }
            else -> {
                // Any custom or unexpected result code is reported as a missing app.
                BundleWrapper(
                    status = RequestStatus.REQUEST_ERROR,
                    response = ErrorResponse(
                        "No existe App CEI", ErrorResponseCodes.APP_NOT_EXIST
                    )
                )
            }
        }
    }

    private fun getBundleWrapperWhenCancelled(data: Intent?): BundleWrapper {
        val response = data?.getParcelableExtra<ErrorResponse>(ERROR)
        // A cancellation with null data or no ERROR extra is CANCELLED_WITHOUT_ERROR. It still
        // carries an APP_NOT_EXIST response, so callers must check the status, not only the code.
        return if (response == null) BundleWrapper(
            status = RequestStatus.REQUEST_CANCELLED_WITHOUT_ERROR,
            response = ErrorResponse(
                "No existe App CEI", ErrorResponseCodes.APP_NOT_EXIST
            )
        ) else {
            Log.e(TAG, "Fail process: ${response.glossResponse}")
            BundleWrapper(
                status = RequestStatus.REQUEST_CANCELLED_WITH_ERROR,
                response = response
            )
        }
    }

    private fun showDialogFragment(key: String) {
        DialogAppFragment.getInstance(key).show(
            app.supportFragmentManager,
            "fragment_dialog_app"
        )
    }

    private fun hideDialogFragment() {
        // Uses the same tag as showDialogFragment. If nothing is showing, this does nothing. The
        // cast assumes the tagged fragment is a DialogFragment.
        app.supportFragmentManager.findFragmentByTag("fragment_dialog_app")?.let {
            (it as DialogFragment).dismiss()
        }
    }

}
