package cl.tbk.peripherals.sdk.printer.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Defines the size of printed text.
 */
@Parcelize
@JvmInline
value class TextSize(val value: Int) : Parcelable {
    /**
     * Presets step by 4: 16, 20, 24. Any other Int is also accepted.
     */
    companion object {
        val SMALL = TextSize(16)
        val NORMAL = TextSize(20)
        val BIG = TextSize(24)
    }
}

// extension for Int
inline val Int.ts: TextSize
    get() {
        // Lets 18.ts stand for TextSize(18). No range check is applied.
        return TextSize(this)
    }
