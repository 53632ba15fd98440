package cl.tbk.peripherals.sdk.constanst

/**
 * Códigos de error cuando ocurre algún error dentro de la aplicación SDK.
 */
internal object ErrorResponseCodes {

    const val ERROR_UNKNOWN = -100 // Cualquier error inesperado
    const val ERROR_OBJ_PARCEABLE = -101 // No deja pasar un objeto parcelable
    const val ERROR_BUNDLE_KEY = -102 // La llave del bundle no se mapea
    const val TECH_NOT_SUPPORTED = -103 // El dispositivo no soporta la tecnología
    const val NOT_FOUND_PRINTER = -104 // No fue encontrada la impresora
    const val NOT_FOUND_SCANNER_HW = -105 // No fue encontrado el scanner hardware
    /**
     * The launcher also uses this for plain cancellations and for unrecognised result codes, not
     * only when the app is missing.
     */
    const val APP_NOT_EXIST = -404 // Cumple a todos los errores no interceptados
    const val REQUEST_CANCELED = -500 // La llamada a la respuesta fue cancelada por un error
    const val TIMEOUT = -504

}
