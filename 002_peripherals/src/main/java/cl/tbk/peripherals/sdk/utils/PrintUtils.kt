/*
 * Builds a voucher string in one buffer shared by all callers: setLineVoucher appends lines padded
 * to 32 characters with no separator, getFormattedVoucher reads it and resetVoucher clears it
 * before the next voucher.
 */
package cl.tbk.peripherals.sdk.utils

object PrintUtils {

    private const val MAX_LINE_LENGTH = 32

    private val strBuilder = StringBuilder()


    fun setLineVoucher(line: String) {
        // Lines outside 1..32 characters throw IllegalArgumentException and append nothing.
        require(line.length in 1..MAX_LINE_LENGTH) {
            "Illegal length, [>= 1 <= $MAX_LINE_LENGTH]. Error line '$line'"
        }

        // Center align
        val lineFormat = if (line.length != MAX_LINE_LENGTH) {
            line.center(MAX_LINE_LENGTH)
        } else {
            line
        }
        strBuilder.append(lineFormat)
    }

    fun getFormattedVoucher(): String {
        return strBuilder.toString()
    }

    fun resetVoucher() {
        strBuilder.clear()
    }


    private fun String?.center(size: Int, pad: Char = ' '): String? {
        if (this == null || size <= this.length)
            return this
        val sb = StringBuilder(size)
        // For a 5-character line, left is 13 spaces and the loop then pads 14 on the right,
        // reaching 32.
        val left = (size - length) / 2
        for (i in 0 until left)
            sb.append(pad)
        sb.append(this)
        while (sb.length < size)
            sb.append(pad)
        return sb.toString()
    }

}
