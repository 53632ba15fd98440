package cl.tbk.peripherals.sdk.constanst

/**
 * Constantes para la definición de la comunicación con la Activity de Peripherals.
 */
internal object PeripheralsAppConstants {

    /** nombre del paquete de la aplicación de los periféricos. */
    const val PACKAGE_NAME_BASE = "cl.tbk.peripheralscontrol"

    /** Nombre de la clase encargada de la comunicación de la aplicación de periféricos. */
    const val COMM_ACTIVITY = ".SdkActivityLauncher"

}
