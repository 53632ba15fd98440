package cl.tbk.peripherals.shared

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import cl.tbk.peripherals.R
import cl.tbk.peripherals.sdk.domain.wrapper.BundleWrapper
import cl.tbk.peripherals.sdk.domain.wrapper.RequestStatus
import cl.tbk.peripherals.sdk.ui.DialogAppFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * The point-of-sale app of both modules' tests: it registers for results as an app does, and plays
 * the host's part, handing each request's answer back as the peripherals-control app sends it.
 */
class HostActivity : AppCompatActivity() {
    lateinit var launcher: ActivityResultLauncher<Intent>
    var result: ActivityResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        super.onCreate(savedInstanceState)
        launcher = registerForActivityResult(StartActivityForResult()) { result = it }
    }

    /** The intent that the last request started. */
    fun sent(): Intent = shadowOf(this).nextStartedActivityForResult.intent

    /** Hands [sent] back with the peripherals-control app's answer; [result] is what the app got. */
    fun answer(sent: Intent, resultCode: Int, data: Intent?) {
        shadowOf(this).receiveResult(sent, resultCode, data)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The waiting dialog, once the main looper has run. */
    fun dialog(): DialogAppFragment? {
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.findFragmentByTag("fragment_dialog_app") as DialogAppFragment?
    }

    /**
     * Requests, checks the intent and the waiting dialog ([gif], or none), answers [response] under
     * [key] and checks what [read] makes of it. Returns the intent sent.
     */
    fun roundTrip(
        key: String, request: () -> RequestStatus, read: (Int, Intent?) -> BundleWrapper,
        response: Parcelable, gif: String?
    ): Intent {
        assertEquals(RequestStatus.REQUESTED, request())
        val sent = sent()
        assertEquals(
            ComponentName("cl.tbk.peripheralscontrol", "cl.tbk.peripheralscontrol.SdkActivityLauncher"),
            sent.component
        )
        assertTrue(sent.hasExtra(key))
        if (gif == null) assertNull(dialog()) else {
            val shown = dialog()!!
            assertTrue(shown.dialog!!.isShowing)
            val webView = shown.requireView().findViewById<WebView>(R.id.imgDialog)
            assertEquals("file:///android_asset/$gif", shadowOf(webView).lastLoadedUrl)
        }
        answer(sent, Activity.RESULT_OK, Intent().putExtra(key, response))
        val read = read(result!!.resultCode, result!!.data)
        assertEquals(RequestStatus.REQUEST_OK, read.status)
        assertEquals(response, read.response)
        assertNull(dialog())
        return sent
    }
}
