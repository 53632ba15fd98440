package cl.tbk.peripherals.sdk.printer

import androidx.activity.ComponentActivity
import cl.tbk.peripherals.sdk.printer.base.PrinterImpl
import cl.tbk.peripherals.sdk.printer.model.PrinterLine
import cl.tbk.peripherals.sdk.printer.model.PrinterResponse
import cl.tbk.peripherals.sdk.printer.model.SafeCutting

/**
 * Two entry points: a builder lambda that carries its own safeCutting, or a prepared line list
 * with an explicit cutting mode.
 */
interface Printer {

    companion object {

        const val TAG = "Printer"
        const val MAX_WIDTH = 384
        /**
         * Same value as the spacer PrinterBuilder starts with for safeCutting.
         */
        const val DEFAULT_FOOTER_SPACER_HEIGHT = 100

        /**
         * Extension so an activity can obtain a Printer directly. Construction is left to
         * PrinterImpl.
         */
        fun ComponentActivity.registerForPrinter(): Printer = with(PrinterImpl) { registerForPrinter() }
    }

    /**
     * Print the lines.
     *
     * @param builder The printer builder.
     */
    suspend fun print(builder: (PrinterBuilder.() -> Unit)): PrinterResponse?

    /**
     * Print the lines.
     *
     * @param lines The lines to print.
     * @param safeCutting The safe cutting. Default is [SafeCutting.DEFAULT].
     */
    suspend fun print(lines: ArrayList<PrinterLine>,
                      safeCutting: SafeCutting = SafeCutting.DEFAULT): PrinterResponse?
}
