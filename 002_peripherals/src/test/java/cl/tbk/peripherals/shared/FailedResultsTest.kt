/*
 * Checks how SdkActivityLauncher's readers treat results other than RESULT_OK: a cancel with an
 * ERROR extra, a cancel without data, and an unknown result code.
 */
package cl.tbk.peripherals.shared

import android.app.Activity
import android.content.Intent
import cl.tbk.peripherals.SdkActivityLauncher
import cl.tbk.peripherals.sdk.domain.wrapper.RequestStatus
import cl.tbk.peripherals.sdk.model.ErrorResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Each module's own SdkActivityLauncher, reading answers that are not RESULT_OK. */
@RunWith(RobolectricTestRunner::class)
class FailedResultsTest {
    private val sdk = SdkActivityLauncher(Robolectric.buildActivity(HostActivity::class.java).setup().get())

    @Test
    fun cancelledAndUnknownResultsReadAsTheirStatus() {
        val error = ErrorResponse("Tiempo agotado", -504)
        val withError = Intent().putExtra("ERROR", error)
        // Both readers are expected to read a cancel that carries an ERROR extra the same way,
        // handing back that very ErrorResponse.
        for (read in listOf(sdk::getPrinterResponseResult, sdk::getErrorResponseResult)) {
            val result = read(Activity.RESULT_CANCELED, withError)
            assertEquals(RequestStatus.REQUEST_CANCELLED_WITH_ERROR, result.status)
            assertEquals(error, result.response)
        }
        // With no data at all, the reader is expected to build its own ErrorResponse with code
        // -404.
        val withoutError = sdk.getScannerQrResponseResult(Activity.RESULT_CANCELED, null)
        assertEquals(RequestStatus.REQUEST_CANCELLED_WITHOUT_ERROR, withoutError.status)
        assertEquals(-404, (withoutError.response as ErrorResponse).code)
        // RESULT_FIRST_USER is neither OK nor cancelled. It is expected to read as REQUEST_ERROR,
        // again with code -404.
        val unknown = sdk.getScannerQrResponseResult(Activity.RESULT_FIRST_USER, null)
        assertEquals(RequestStatus.REQUEST_ERROR, unknown.status)
        assertEquals(-404, (unknown.response as ErrorResponse).code)
    }
}
