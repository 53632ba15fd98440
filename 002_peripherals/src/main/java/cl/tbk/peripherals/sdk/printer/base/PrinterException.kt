/*
 * Exception type for printing failures, with an optional message and cause.
 */
package cl.tbk.peripherals.sdk.printer.base

class PrinterException(
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause)
