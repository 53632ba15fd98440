package cl.tbk.peripherals.sdk.constanst

/**
 * Códigos de error de la impresora entregada en el "PrinterResponse.code". Para hacer uso de estos
 * se debe realizar un toInt sobre este. Ej.:
 *
 * `val responseCode = printerResponse.code.toInt()`
 */
object PrinterResponseCodes {

    /**
     * Only zero means success. Failures use both positive and negative values that are not
     * contiguous, so compare against the constants rather than a sign or a range.
     */
    const val SUCCESS = 0 // Impresión exitosa.
    const val PRINTER_IS_BUSY = 1 // Impresora en uso.
    const val OUT_OF_PAPER = 2 // Carro sin papel.
    const val FORMAT_ERROR = 3 // Formato del documento incorrecto.
    const val PRINTER_ERROR = 4 // Error de impresora.
    const val PRINTER_OVER_HEAT = 8 // Impresora caliente.
    const val PRINTER_VOLTAGE_TOO_LOW = 9 // Voltaje muy bajo.
    const val PRINTER_UNFINISHED = -16 // Impresión no ha sido finalizada.
    const val NOT_FONT_LIBRARY = -4 // No existe librería para cargar la fuente de impresión.
    const val DATA_PACKAGE_IS_TOO_LOMG = -2 // Tamaño de paquete de datos demasiado grande.

}
