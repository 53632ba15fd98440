package cl.tbk.peripherals.shared

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.Shadows.shadowOf

/** The point-of-sale app of the tests: it registers for results as the README tells an app to. */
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

    /** Hands [sent] back with the peripherals-control app's answer and returns what the app got. */
    fun answer(sent: Intent, resultCode: Int, data: Intent?): ActivityResult {
        shadowOf(this).receiveResult(sent, resultCode, data)
        shadowOf(Looper.getMainLooper()).idle()
        return result!!
    }
}
