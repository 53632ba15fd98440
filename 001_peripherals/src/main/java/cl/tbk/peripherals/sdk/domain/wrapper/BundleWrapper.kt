package cl.tbk.peripherals.sdk.domain.wrapper

import android.os.Parcelable

/**
 * Datos para el manejo de la respuesta de cada requerimiento hecho. Además contiene el estado de
 * la llamada realizada.
 */
class BundleWrapper(val status: RequestStatus, val response: Parcelable?)
