/*
 * Sends print jobs to an activity in a separate app and suspends until that activity returns a
 * result. registerForPrinter attaches a StartActivityForResult launcher to a ComponentActivity and
 * routes its results into callback. Both print overloads end in baseLaunch, which packs the lines
 * and SafeCutting into a PrinterData extra, launches the intent and waits in awaitResult on a
 * CompletableDeferred that callback completes. Any failure other than coroutine cancellation comes
 * back as a PrinterResponse with status -14 instead of an exception.
 */
package cl.tbk.peripherals.sdk.printer.base

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import cl.tbk.peripherals.sdk.printer.Printer
import cl.tbk.peripherals.sdk.printer.PrinterBuilder
import cl.tbk.peripherals.sdk.printer.model.Align
import cl.tbk.peripherals.sdk.printer.model.PrinterData
import cl.tbk.peripherals.sdk.printer.model.PrinterLine
import cl.tbk.peripherals.sdk.printer.model.PrinterResponse
import cl.tbk.peripherals.sdk.printer.model.SafeCutting
import cl.tbk.peripherals.sdk.printer.model.TextAlign
import cl.tbk.peripherals.sdk.printer.model.TextSize
import cl.tbk.peripherals.sdk.printer.model.TextStyle
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred

class PrinterImpl private constructor() : Printer {

    companion object {
        const val TAG = "Printer"

        // ACTIONS
        const val ACTION_PRINTER = "cl.tbk.printer.PRINTER"

        // EXTRAS
        const val EXTRA_DATA = "cl.tbk.printer.EXTRA_DATA"
        const val EXTRA_RESPONSE = "cl.tbk.printer.EXTRA_RESPONSE"

        /**
         * AndroidX allows registerForActivityResult only before the activity is started, so this
         * must run during early setup such as onCreate. Because the constructor is private, this
         * is the only way shown here to create an instance.
         */
        internal fun ComponentActivity.registerForPrinter(): Printer {
            return PrinterImpl().apply {
                val contract =
                    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                        callback(result)
                    }
                enlaceRegister(contract)
            }
        }
    }

    fun enlaceRegister(
        contractActivity: ActivityResultLauncher<Intent>
    ) {
        this.contractActivity = contractActivity
    }

    /**
     * Completes the request that awaitResult is waiting on; when no request is pending, the result
     * is dropped.
     */
    fun callback(activityResult: ActivityResult) {
        completable?.complete(activityResult)
        // Clearing the field leaves no pending request, so the next awaitResult has nothing to
        // fail.
        completable = null
    }

    /**
     * Set by registerForPrinter. If it were never set, launch would throw inside baseLaunch and
     * the call would return status -14.
     */
    private lateinit var contractActivity: ActivityResultLauncher<Intent>
    private var completable: CompletableDeferred<ActivityResult>? = null

    private suspend fun awaitResult(): ActivityResult {
        // A request still waiting when a new one starts is failed here, so its baseLaunch returns
        // status -14 and only the newest call receives the next result.
        completable?.completeExceptionally(IllegalStateException("Response not received"))
        completable = CompletableDeferred()
        return completable!!.await()
    }

    /**
     * Routes every builder call through an anonymous PrinterBuilder whose add methods each append
     * one PrinterLine to the local list.
     */
    override suspend fun print(builder: (PrinterBuilder) -> Unit): PrinterResponse {
        val lines = arrayListOf<PrinterLine>()
        val builderImpl = object : PrinterBuilder() {
            override fun addText(
                text: String,
                textSize: TextSize,
                textAlign: TextAlign,
                textStyle: TextStyle,
                invertColor: Boolean
            ) {
                lines.add(
                    PrinterLine.TextLine(
                        text = text,
                        textSize = textSize,
                        textAlign = textAlign,
                        textStyle = textStyle,
                        invertColor = invertColor
                    )
                )
            }

            override fun addBitmap(
                bitmap: Bitmap,
                align: Align,
                scale: Float,
                invertColor: Boolean
            ) {
                lines.add(
                    PrinterLine.BitmapLine(
                        bitmap = bitmap,
                        align = align,
                        scale = scale,
                        invertColor = invertColor
                    )
                )
            }

            override fun addQrCode(
                content: String,
                align: Align,
                scale: Float,
                invertColor: Boolean
            ) {
                lines.add(
                    PrinterLine.QrCodeLine(
                        content = content,
                        align = align,
                        scale = scale,
                        invertColor = invertColor
                    )
                )
            }

            override fun addVerticalSpacer(height: Int) {
                lines.add(PrinterLine.VerticalSpacerLine(height = height))
            }
        }
        // The builder runs synchronously, so lines keep call order and safeCutting holds
        // settings made inside it.
        builder.invoke(builderImpl)
        return baseLaunch(lines, builderImpl.safeCutting)
    }

    override suspend fun print(
        lines: ArrayList<PrinterLine>,
        safeCutting: SafeCutting
    ): PrinterResponse {
        return baseLaunch(lines, safeCutting)
    }

    private suspend fun baseLaunch(
        lines: ArrayList<PrinterLine>,
        safeCutting: SafeCutting
    ): PrinterResponse {
        return try {
            val intent = getIntentLauncherBase()
            // Replaces the action set in getIntentLauncherBase; the explicit component still picks
            // the target activity.
            intent.action = ACTION_PRINTER
            intent.putExtra(
                EXTRA_DATA, PrinterData(lines = lines, safeCutting = safeCutting)
            )
            try {
                contractActivity.launch(intent)
            } catch (e: ActivityNotFoundException) {
                // Rethrown as PrinterException, which the outer catch turns into status -14.
                throw PrinterException("Payment APP not found")
            }
            val response = awaitResult()

            // A missing result Intent and a missing EXTRA_RESPONSE both lead to the
            // PrinterException below. For example, an activity that finishes without setting a
            // result delivers null data.
            response.data?.let {
                // The class-typed getParcelableExtra exists only from API 33 (TIRAMISU); older
                // versions have only the deprecated untyped form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelableExtra(
                        EXTRA_RESPONSE, PrinterResponse::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelableExtra<PrinterResponse>(
                        EXTRA_RESPONSE
                    )
                }
            } ?: throw PrinterException("Printer response is null")
        } catch (ex: CancellationException) {
            // This catch must come before the Throwable catch. Otherwise a cancelled coroutine
            // would be swallowed and reported as a status.
            throw ex
        } catch (ex: Throwable) {
            // Every other failure, including both PrinterException cases above, ends up as this
            // status.
            PrinterResponse(status = -14)
        }
    }

    private fun getIntentLauncherBase(): Intent {
        // The explicit component means only that package can handle the launch. If it is not
        // installed, launch throws ActivityNotFoundException.
        val intent = Intent(
            "cl.tbk.peripheralscontrol.SdkActivityLauncher"
        )
        intent.component = ComponentName(
            "cl.tbk.peripheralscontrol",
            "cl.tbk.peripheralscontrol.SdkActivityLauncher"
        )
        return intent
    }
}
