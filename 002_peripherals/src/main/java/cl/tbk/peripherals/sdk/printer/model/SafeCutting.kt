package cl.tbk.peripherals.sdk.printer.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Safely yield a specified amount of paper when fully consuming all of the instructions.
 */
sealed class SafeCutting : Parcelable {
    /**
     * Does not do any extra paper feed when the printer processes all provided instructions.
     */
    @Parcelize
    data object None : SafeCutting()

    /**
     * Returns a transparent spacer with a given roughly measured height.
     */
    @Parcelize
    data class Spacer(val height: Int) : SafeCutting()

    public companion object {
        /**
         * Used when no choice is given: a spacer of height 100, in the same rough units as
         * Spacer.height.
         */
        val DEFAULT = Spacer(100)
    }
}
