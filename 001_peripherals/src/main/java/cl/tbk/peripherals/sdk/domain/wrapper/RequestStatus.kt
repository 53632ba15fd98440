package cl.tbk.peripherals.sdk.domain.wrapper

/**
 * Estados posibles en la comunicación entre la app y el SDK.
 */
enum class RequestStatus {
    /**
     * REQUESTED and NOT_REQUESTED come from launching. The other values come from reading the
     * returned result.
     */
    REQUESTED,
    REQUEST_OK,
    REQUEST_ERROR,
    REQUEST_CANCELLED_WITHOUT_ERROR,
    NOT_REQUESTED,
    REQUEST_CANCELLED_WITH_ERROR
}
