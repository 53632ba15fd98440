/*
 * Shows a dialog whose WebView plays a bundled GIF chosen by a key argument: printing.gif for the
 * four printer keys, loading.gif for any other key. getInstance stores the key in the arguments
 * Bundle, onViewCreated reads it back to pick the asset, and closedDialog dismisses the dialog
 * shortly after being called.
 */
package cl.tbk.peripherals.sdk.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import cl.tbk.peripherals.R
import java.util.Timer
import java.util.TimerTask

class DialogAppFragment : DialogFragment() {
    private var webView: WebView? = null

    companion object {
        /**
         * Create the fragment through this method so the key reaches onViewCreated; a fragment
         * built directly has no arguments and shows loading.gif.
         */
        fun getInstance(key: String): DialogAppFragment {
            val frg = DialogAppFragment()
            val args = Bundle()
            args.putString("key", key)
            frg.arguments = args
            return frg
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Touches outside the dialog do not dismiss it.
        dialog?.setCanceledOnTouchOutside(false)
        return inflater.inflate(R.layout.fragment_dialog_app, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView = view.findViewById(R.id.imgDialog)
        // The default never matches a printer key, so a missing key falls back to loading.gif.
        val key = arguments?.getString("key", "Enter key")

        listOf(
            "PRINTER",
            "PRINTER_QR",
            "PRINTER_IMAGE",
            "PRINTER_PDF417"
        ).apply {
            webView!!.loadUrl(
                "file:///android_asset/" +
                        (if (contains(key)) "printing.gif" else "loading.gif")
            )
        }
        // Together with the two settings below, this makes the page zoom out so the whole GIF fits
        // the view's width.
        webView!!.setInitialScale(1)
        webView!!.settings.loadWithOverviewMode = true
        webView!!.settings.useWideViewPort = true
    }

    fun closedDialog() {
        // Dismisses after 100 ms on a Timer thread, and only while the dialog is still showing;
        // the timer then ends its thread.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (dialog?.isShowing == true) {
                    dialog?.dismiss()
                    Log.d("DialogAppFragment", "Cierre de dialog por timeout")
                }
                timer.cancel()
            }
        }, 100)

    }
}
