package cl.tbk.peripherals

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Parcelable
import android.util.Base64
import android.util.Log

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import cl.tbk.peripherals.sdk.domain.wrapper.BundleWrapper
import cl.tbk.peripherals.sdk.domain.wrapper.RequestStatus
import cl.tbk.peripherals.sdk.model.DeviceInfoResponse
import cl.tbk.peripherals.sdk.model.ErrorResponse
import cl.tbk.peripherals.sdk.model.HwScannerResponse
import cl.tbk.peripherals.sdk.model.MagResponse
import cl.tbk.peripherals.sdk.model.NFCResponse
import cl.tbk.peripherals.sdk.model.Printer
import cl.tbk.peripherals.sdk.model.PrinterResponse
import cl.tbk.peripherals.sdk.model.QrScannerResponse
import cl.tbk.peripherals.sdk.model.QrView
import cl.tbk.peripherals.sdk.ui.DialogAppFragment

import java.io.ByteArrayOutputStream

/**
 * Wraps each peripheral operation as an explicit intent to the peripherals-control app and turns
 * the returned result into a BundleWrapper. For each operation, the same string is used as the
 * request extra key, the dialog key and the key of the extra read back from the result. The
 * activity is used only for its fragment manager.
 */
class SdkActivityLauncher(private val app: AppCompatActivity) {

    /**
     * This method provides a base Intent for launching an activity within the SdkActivityLauncher context.
     *
     * @return An instance of Intent with predefined action and component settings.
     */
    private fun getIntentLauncherBase(): Intent =
        Intent("cl.tbk.peripheralscontrol.SdkActivityLauncher")
            .apply {
                // Setting an explicit component delivers the intent only to this package and
                // class. The action string is then not used to pick the target.
                component = ComponentName("cl.tbk.peripheralscontrol", "cl.tbk.peripheralscontrol.SdkActivityLauncher")
            }

    /**
     * This private method handles launching an intent with a given ActivityResultLauncher.
     * If the intent is successfully launched, it shows a dialog fragment if `useUI` is true.
     *
     * @param contractActivity The ActivityResultLauncher used for launching the intent.
     * @param intent The Intent to be launched.
     * @param key The key identifier for the launched activity, used to find or display the dialog.
     * @param useUI A boolean flag indicating whether to show the dialog fragment or not.
     * @return The request status indicating success (REQUESTED) or failure (NOT_REQUESTED).
     */
    private fun launcherIntent(
        contractActivity: ActivityResultLauncher<Intent>,
        intent: Intent,
        key: String,
        useUI: Boolean,
    ): RequestStatus =
        try {
            // launch throws ActivityNotFoundException when the target app or component is not
            // installed. The dialog is shown only after launch returns, so a failed launch never
            // leaves a dialog open.
            contractActivity.launch(intent)
            showDialogFragment(key, useUI)
            // REQUESTED only means the intent was handed off; the outcome arrives later through
            // the matching getter.
            RequestStatus.REQUESTED
        } catch (activityNotFound: ActivityNotFoundException) {
            // Only ActivityNotFoundException becomes NOT_REQUESTED. Any other exception, including
            // one from showing the dialog after launch succeeded, propagates to the caller.
            Log.e("SdkActivityLauncher", "Launcher with Error. " + activityNotFound.message)
            RequestStatus.NOT_REQUESTED
        }

    /**
     * This method launches a request to scan a QR code using the provided ActivityResultLauncher.
     *
     * @param contractActivity The ActivityResultLauncher to be used for launching the QR scanner activity.
     * @param useUI A boolean flag indicating whether the UI should be shown during the scanning process.
     * @return The request status indicating whether the request was initiated or not.
     */
    fun requestForScannerQR(
        contractActivity: ActivityResultLauncher<Intent>,
        useUI: Boolean = false,
    ): RequestStatus =
        getIntentLauncherBase()
            .apply {
                // The value is an empty string; the operation is selected by the extra key.
                putExtra("QR_SCANNER", "")
            }.let {
                launcherIntent(contractActivity, it, "QR_SCANNER", useUI)
            }

    /**
     * This method launches a request to scan using hardware scanner using the provided ActivityResultLauncher.
     *
     * @param contractActivity The ActivityResultLauncher to be used for launching the hardware scanner activity.
     * @param useUI A boolean flag indicating whether the UI should be shown during the scanning process.
     * @return The request status indicating whether the request was initiated or not.
     */
    fun requestForScannerHw(
        contractActivity: ActivityResultLauncher<Intent>,
        useUI: Boolean = false,
    ): RequestStatus =
        getIntentLauncherBase()
            .apply {
                putExtra("HW_SCANNER", "")
            }.let {
                launcherIntent(
                    contractActivity = contractActivity,
                    intent = it,
                    key = "HW_SCANNER",
                    useUI = useUI
                )
            }

    /**
     * This method launches a request to print using the provided ActivityResultLauncher.
     *
     * @param contractActivity The ActivityResultLauncher to be used for launching the print activity.
     * @param printer Data contained in the Printer object to be printed.
     * @param useUI A boolean flag indicating whether the UI should be shown during the printing process.
     * @param withFooter A boolean flag that, when true, sets the printer's breakLineCounter to 7.
     * @return The request status indicating whether the request was initiated or not.
     * @see Printer.breakLineCounter
     */
    @Deprecated("@param withFooter is replaced by @param printer.breakLineCounter, This field is deprecated and may be removed in future versions.")
    fun requestForPrinter(
        contractActivity: ActivityResultLauncher<Intent>,
        printer: Printer,
        useUI: Boolean = false,
        withFooter: Boolean = false
    ): RequestStatus =
        getIntentLauncherBase()
            .apply {
                // When withFooter is true, any breakLineCounter already set on the caller's
                // Printer is overwritten with 7. When it is false, the existing value is left as
                // it is.
                if (withFooter) printer.breakLineCounter = 7
                putExtra("PRINTER", printer)
            }.let {
                launcherIntent(contractActivity, it, "PRINTER", useUI)
            }

    /**
     * This method launches a request to print using the provided ActivityResultLauncher.
     *
     * @param contractActivity The ActivityResultLauncher to be used for launching the print activity.
     * @param printer Data contained in the Printer object to be printed.
     * @param useUI A boolean flag indicating whether the UI should be shown during the printing process.
     * @return The request status indicating whether the request was initiated or not.
     */
    fun requestForPrinter(
        contractActivity: ActivityResultLauncher<Intent>,
        printer: Printer,
        useUI: Boolean = false,
    ): RequestStatus =
        getIntentLauncherBase()
            .apply {
                // Unlike the deprecated overload, breakLineCounter is sent exactly as the caller
                // set it.
                putExtra("PRINTER", printer)
            }.let {
                launcherIntent(contractActivity, it, "PRINTER", useUI)
            }

    /**
     * This method launches a request to print a QR code using the provided ActivityResultLauncher.
     *
     * @param contractActivity The ActivityResultLauncher to be used for launching the QR code printing activity.
     * @param printer Data contained in the Printer object to be printed as a QR code.
     * @param useUI A boolean flag indicating whether the UI should be shown during the printing process.
     * @return The request status indicating whether the request was initiated or not.
     */
    fun requestForPrintQr(
        contractActivity: ActivityResultLauncher<Intent>,
        printer: Printer,
        useUI: Boolean = false,
    ): RequestStatus =
        getIntentLauncherBase()
            .apply {
                // The same Printer type is sent under a different key; the key alone distinguishes
                // QR printing from plain printing.
                putExtra("PRINTER_QR", printer)
            }.let {
                launcherIntent(contractActivity, it, "PRINTER_QR", useUI)
            }

    /**
     * This method initiates a request to print a PDF417 barcode using the provided ActivityResultLauncher.
     *
     * @param contractActivity The ActivityResultLauncher to be used for launching the PDF417 barcode printing activity.
     * @param printer Data contained in the Printer object that will be printed as a PDF417 barcode.
     * @param useUI A boolean flag indicating whether the UI should be shown during the printing process.
     * @return The request status indicating whether the request was initiated or not.
     */
    fun requestForPrintPdf417(
        contractActivity: ActivityResultLauncher<Intent>,
        printer: Printer,
        useUI: Boolean = false,
    ): RequestStatus =
        getIntentLauncherBase()
            .apply {
                putExtra("PRINTER_PDF417", printer)
            }.let {
                launcherIntent(contractActivity, it, "PRINTER_PDF417", useUI)
            }

    /**
     * This method initiates a request to print an image using the provided ActivityResultLauncher.
     * The image is first converted from Base64 to a Bitmap, then compressed before being converted back
     * to a Base64 string for further processing.
     *
     * @param contractActivity The ActivityResultLauncher to be used for launching the image printing activity.
     * @param printer Data contained in the Printer object that includes the Base64 image to be printed.
     * @param useUI A boolean flag indicating whether the UI should be shown during the printing process.
     * @return The request status indicating whether the request was initiated or not.
     */
    fun requestForPrintImage(
        contractActivity: ActivityResultLauncher<Intent>,
        printer: Printer,
        useUI: Boolean = false,
    ): RequestStatus {
        // The image is decoded and re-encoded as WEBP at quality 70 before sending. If content is
        // null, or is not decodable Base64 or not a decodable image, the chain yields null.
        val b64Compres: String? = printer.content
            ?.let { base64ToBitmap(it) }
            ?.let { bitmapToBase64(it, quality = 70) }
            ?.also { Log.d("SdkActivityLauncher", "requestForPrintImage: ${it.length}") }

        // This overwrites the caller's Printer, so after the call its content holds the re-encoded
        // image or null, not the original string.
        printer.content = b64Compres

        return getIntentLauncherBase()
            .apply {
                putExtra("PRINTER_IMAGE", printer)
            }.also {
                Log.d("SdkActivityLauncher", "requestForPrintImage: ${printer.scaleToMax}")
            }.let {
                launcherIntent(
                    contractActivity = contractActivity,
                    intent = it,
                    key = "PRINTER_IMAGE",
                    useUI = useUI
                )
            }
    }

    /**
     * This method launches a request to fetch device information using the provided ActivityResultLauncher.
     *
     * @param contractActivity The ActivityResultLauncher to be used for launching the device info request activity.
     * @param useUI A boolean flag indicating whether the UI should be shown during the request process.
     * @return The request status indicating whether the request was initiated or not.
     */
    fun requestForDeviceInfo(
        contractActivity: ActivityResultLauncher<Intent>,
        useUI: Boolean = false,
    ): RequestStatus =
        getIntentLauncherBase()
            .apply {
                putExtra("DEVICE_INFO", "")
            }.let {
                launcherIntent(contractActivity, it, "DEVICE_INFO", useUI)
            }

    /**
     * This method launches a request for reading NFC cards using the provided ActivityResultLauncher.
     *
     * @param contractActivity The ActivityResultLauncher to be used for launching the NFC card reading activity.
     * @param useUI A boolean flag indicating whether the UI should be shown during the NFC card scanning process.
     * @return The request status indicating whether the request was initiated or not.
     */
    fun requestForNFC(
        contractActivity: ActivityResultLauncher<Intent>,
        useUI: Boolean = false,
    ): RequestStatus =
        getIntentLauncherBase()
            .apply {
                putExtra("NFC", "")
            }.let {
                launcherIntent(contractActivity, it, "NFC", useUI)
            }

    /**
     * This method launches a request for reading MAG cards using the provided ActivityResultLauncher.
     *
     * @param contractActivity The ActivityResultLauncher to be used for launching the MAG card reading activity.
     * @param useUI A boolean flag indicating whether the UI should be shown during the MAG card scanning process.
     * @return The request status indicating whether the request was initiated or not.
     */
    fun requestForMag(
        contractActivity: ActivityResultLauncher<Intent>,
        useUI: Boolean = false,
    ): RequestStatus =
        getIntentLauncherBase()
            .apply {
                putExtra("MAG", "")
            }.let {
                launcherIntent(contractActivity, it, "MAG", useUI)
            }

    /**
     * This method launches a request to show a QR code using the provided ActivityResultLauncher and QR view parameters.
     *
     * @param contractActivity The ActivityResultLauncher to be used for launching the QR view activity.
     * @param qrView The QrView object containing the data to be displayed in the QR code.
     * @return The request status indicating whether the request was initiated or not.
     */
    fun requestForQrView(
        contractActivity: ActivityResultLauncher<Intent>,
        qrView: QrView,
    ): RequestStatus =
        getIntentLauncherBase()
            .apply {
                putExtra("QR_VIEW", qrView)
            }.let {
                // No dialog is ever shown for a QR view request; useUI is fixed to false.
                launcherIntent(contractActivity, it, "QR_VIEW", false)
            }

    /**
     * This generic private method retrieves a response result from the provided Intent data based on the result code.
     *
     * @param resultCode The result code returned by the activity.
     * @param data The Intent containing the data returned by the activity.
     * @param key The key used to retrieve the response result from the Intent extras.
     * @param <T> The type of the expected response result.
     * @return A BundleWrapper containing the request status and the response object.
     */
    private inline fun <reified T> getResponseResult(
        resultCode: Int,
        data: Intent?,
        key: String,
    ): BundleWrapper = getBundleWrapperBasedOnData(resultCode, key, data, T::class.java)

    /**
     * This method retrieves the scanner QR response result from the provided Intent data.
     *
     * @param resultCode The result code returned by the activity.
     * @param data The Intent containing the data returned by the activity.
     * @return A BundleWrapper containing the scanner QR response result.
     */
    fun getScannerQrResponseResult(resultCode: Int, data: Intent?) = getBundleWrapperBasedOnData(resultCode, "QR_SCANNER", data, QrScannerResponse::class.java)

    /**
     * This method retrieves the scanner HW response result from the provided Intent data.
     *
     * @param resultCode The result code returned by the activity.
     * @param data The Intent containing the data returned by the activity.
     * @return A BundleWrapper containing the scanner HW response result.
     */
    fun getScannerHwResponseResult(resultCode: Int, data: Intent?) = getBundleWrapperBasedOnData(resultCode, "HW_SCANNER", data, HwScannerResponse::class.java)

    /**
     * This method retrieves the printer response result from the provided Intent data.
     *
     * @param resultCode The result code returned by the activity.
     * @param data The Intent containing the data returned by the activity.
     * @return A BundleWrapper containing the printer response result.
     */
    fun getPrinterResponseResult(resultCode: Int, data: Intent?) = getBundleWrapperBasedOnData(resultCode, "PRINTER", data, PrinterResponse::class.java)

    /**
     * This method retrieves the print QR response result from the provided Intent data.
     *
     * @param resultCode The result code returned by the activity.
     * @param data The Intent containing the data returned by the activity.
     * @return A BundleWrapper containing the print QR response result.
     */
    fun getPrintQrResponseResult(resultCode: Int, data: Intent?) = getBundleWrapperBasedOnData(resultCode, "PRINTER_QR", data, PrinterResponse::class.java)

    /**
     * This method retrieves the print PDF417 response result from the provided Intent data.
     *
     * @param resultCode The result code returned by the activity.
     * @param data The Intent containing the data returned by the activity.
     * @return A BundleWrapper containing the print PDF417 response result.
     */
    fun getPrintPdf417ResponseResult(resultCode: Int, data: Intent?) = getBundleWrapperBasedOnData(resultCode, "PRINTER_PDF417", data, PrinterResponse::class.java)

    /**
     * This method retrieves the print image response result from the provided Intent data.
     *
     * @param resultCode The result code returned by the activity.
     * @param data The Intent containing the data returned by the activity.
     * @return A BundleWrapper containing the print image response result.
     */
    fun getPrintImageResponseResult(resultCode: Int, data: Intent?) = getBundleWrapperBasedOnData(resultCode, "PRINTER_IMAGE", data, PrinterResponse::class.java)

    /**
     * This method retrieves the device info response result from the provided Intent data.
     *
     * @param resultCode The result code returned by the activity.
     * @param data The Intent containing the data returned by the activity.
     * @return A BundleWrapper containing the device info response result.
     */
    fun getDeviceInfoResponseResult(resultCode: Int, data: Intent?) = getBundleWrapperBasedOnData(resultCode, "DEVICE_INFO", data, DeviceInfoResponse::class.java)

    /**
     * This method retrieves the error response result from the provided Intent data.
     *
     * @param resultCode The result code returned by the activity.
     * @param data The Intent containing the data returned by the activity.
     * @return A BundleWrapper containing the error response result.
     */
    fun getErrorResponseResult(resultCode: Int, data: Intent?) = getBundleWrapperBasedOnData(resultCode, "ERROR", data, ErrorResponse::class.java)

    /**
     * This method retrieves the NFC response result from the provided Intent data.
     *
     * @param resultCode The result code returned by the activity.
     * @param data The Intent containing the data returned by the activity.
     * @return A BundleWrapper containing the NFC response result.
     */
    fun getNFCResponseResult(resultCode: Int, data: Intent?) = getBundleWrapperBasedOnData(resultCode, "NFC", data, NFCResponse::class.java)

    /**
     * This method retrieves the MAG response result from the provided Intent data.
     *
     * @param resultCode The result code returned by the activity.
     * @param data The Intent containing the data returned by the activity.
     * @return A BundleWrapper containing the MAG response result.
     */
    fun getMagResponseResult(resultCode: Int, data: Intent?) = getBundleWrapperBasedOnData(resultCode, "MAG", data, MagResponse::class.java)

    /**
     * This method retrieves the QR view response result from the provided Intent data.
     *
     * @param resultCode The result code returned by the activity.
     * @param data The Intent containing the data returned by the activity.
     * @return A BundleWrapper containing the QR view response result.
     */
    fun getQrViewResponseResult(resultCode: Int, data: Intent?) = getBundleWrapperBasedOnData(resultCode, "QR_VIEW", data, DeviceInfoResponse::class.java)

    /**
     * This private method processes the result data from an activity and returns a BundleWrapper.
     * It handles different result codes and retrieves the appropriate Parcelable object.
     *
     * @param resultCode The result code returned by the activity.
     * @param parcelableKey The key used to retrieve the Parcelable object from the Intent extras.
     * @param data The Intent containing the data returned by the activity.
     * @param parcelableClassName The class of the Parcelable object to be retrieved.
     * @return A BundleWrapper containing the request status and the Parcelable object.
     */
    private fun getBundleWrapperBasedOnData(
        resultCode: Int,
        parcelableKey: String,
        data: Intent?,
        parcelableClassName: Class<*>,
    ): BundleWrapper {
        // Any dialog under the shared tag is dismissed before the result code is read, for every
        // getter and every code. This also covers requests made with useUI false, where nothing is
        // found and nothing is dismissed.
        hideDialogFragment()
        return when (resultCode) {
            Activity.RESULT_OK -> {
                BundleWrapper(RequestStatus.REQUEST_OK, getParcelableSafe(data, parcelableKey, parcelableClassName))
            }

            // A cancelled result is split by whether an ErrorResponse came back under "ERROR".
            Activity.RESULT_CANCELED -> getBundleWrapperWhenCancelled(data)
            else -> {
                // Every code other than RESULT_OK and RESULT_CANCELED, including RESULT_FIRST_USER
                // and custom codes, maps to REQUEST_ERROR with this fixed ErrorResponse.
                BundleWrapper(RequestStatus.REQUEST_ERROR, ErrorResponse("No existe App CEI", -404))
            }
        }
    }

    /**
     * Reads the Parcelable stored under [key] in the Intent extras, returning null if absent or unreadable.
     */
    private fun getParcelableSafe(data: Intent?, key: String, clazz: Class<*>): Parcelable? {
        // Unparceling errors are caught and turned into a null payload. A RESULT_OK with a missing
        // or unreadable extra therefore still gives REQUEST_OK, with a null object.
        return try {
            // The value is read with the untyped getParcelable and is not checked against clazz,
            // which only appears in the log.
            @Suppress("DEPRECATION")
            data?.extras?.getParcelable(key)
        } catch (e: Exception) {
            Log.e("SdkActivityLauncher", "Error obteniendo Parcelable: ${clazz.simpleName}", e)
            null
        }
    }

    /**
     * Builds the result for a cancelled request, using the returned ErrorResponse when present.
     */
    private fun getBundleWrapperWhenCancelled(data: Intent?): BundleWrapper =
        data?.getParcelableExtra<ErrorResponse>("ERROR")
            ?.let {
                Log.e("SdkActivityLauncher", "Fail process: ${it.glossResponse}")
                // The returned ErrorResponse is passed through unchanged as the payload.
                BundleWrapper(RequestStatus.REQUEST_CANCELLED_WITH_ERROR, it)
            }
            ?: run {
                // Without an ErrorResponse, the same fixed message and code as the error branch
                // are returned, but with the status REQUEST_CANCELLED_WITHOUT_ERROR.
                BundleWrapper(RequestStatus.REQUEST_CANCELLED_WITHOUT_ERROR, ErrorResponse("No existe App CEI", -404))
            }

    /**
     * This private method displays a dialog fragment if the 'useUI' flag is set to true.
     * The dialog is created using the provided key, which determines the content of the dialog.
     *
     * @param key The key used to configure the dialog fragment.
     * @param useUI A flag indicating whether the UI should be shown.
     */
    private fun showDialogFragment(key: String, useUI: Boolean) {
        if (useUI) {
            // The dialog content is chosen by the same key as the request.
            // show() commits a fragment transaction, which throws IllegalStateException if the
            // activity has already saved its state. The tag must match the one searched in
            // hideDialogFragment.
            DialogAppFragment.getInstance(key).show(app.supportFragmentManager, "fragment_dialog_app")
        }
    }

    /**
     * This private method hides any currently displayed dialog fragment.
     * It checks for the existence of the dialog fragment by its tag and dismisses it if found.
     */
    private fun hideDialogFragment() {
        // This is null when no dialog was shown, so there is nothing to dismiss.
        val dialog: Fragment? = app.supportFragmentManager.findFragmentByTag("fragment_dialog_app")
        Log.d("SdkActivityLauncher", "hideDialogFragment")
        if (dialog != null) {
            Log.d("SdkActivityLauncher", "is showing " + dialog.tag)
            // Any fragment registered under this tag must be a DialogFragment; the cast throws
            // otherwise.
            val dialogFrag = dialog as DialogFragment
            Log.d("SdkActivityLauncher", "is showing " + dialogFrag.tag)
            dialogFrag.dismiss()
        }
    }

    /**
     * Converts a Bitmap image to a Base64 encoded string.
     *
     * @param bitmap The Bitmap image to be converted.
     * @param format The compression format for the image (default is WEBP).
     * @param quality The quality of the compression (0-100, default is 100).
     * @return A Base64 encoded string representation of the image.
     */
    fun bitmapToBase64(
        bitmap: Bitmap,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.WEBP,
        quality: Int = 100
    ): String {
        // The return inside use still closes the stream before the string is handed back.
        ByteArrayOutputStream().use { outputStream ->
            bitmap.compress(format, quality, outputStream)
            // Base64.DEFAULT breaks lines every 76 characters. base64ToBitmap decodes with the
            // same flag, so the two round-trip.
            return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
        }
    }

    /**
     * Converts a Base64 encoded string to a Bitmap image.
     *
     * @param base64String The Base64 encoded string to be converted.
     * @return A Bitmap image if the conversion is successful, or null if it fails.
     */
    fun base64ToBitmap(base64String: String): Bitmap? {
        return try {
            // Base64.decode throws IllegalArgumentException on malformed input; that is the only
            // exception caught here.
            val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)
            // decodeByteArray returns null rather than throwing when the bytes are not a supported
            // image. An empty string therefore also ends as null.
            BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        } catch (e: IllegalArgumentException) {
            Log.e("Base64Utils", "Error al decodificar Base64", e)
            null
        }
    }

}
