/*
 * Collects voucher text in one shared buffer as fixed 32-character lines. Callers append lines,
 * read the joined string, and then reset the buffer before the next voucher.
 */
package cl.tbk.peripherals.sdk.utils

object PrintUtils {

    private const val MAX_LINE_LENGTH = 32
    private val strBuilder = StringBuilder()

    fun setLineVoucher(line: String) {
        if (line.length !in 1..MAX_LINE_LENGTH)
            throw IllegalArgumentException("Illegal length, [>= 1 <= $MAX_LINE_LENGTH]. Error line '$line'")

        // Shorter lines are centred, so each appended chunk is exactly 32 characters, with no
        // separator between chunks.
        val lineFormat = if (line.length != MAX_LINE_LENGTH) {
            line.center(MAX_LINE_LENGTH)
        } else {
            line
        }
        strBuilder.append(lineFormat)
    }

    fun getFormattedVoucher(): String = strBuilder.toString()

    fun resetVoucher() {
        strBuilder.clear()
    }

    private fun String?.center(size: Int, pad: Char = ' '): String? {
        if (this == null || size <= this.length) return this
        val sb = StringBuilder(size)
        // With an odd amount of padding, the extra space goes on the right: "abc" gets 14 spaces
        // before it and 15 after.
        val leftPad = (size - this.length) / 2
        for (i in 0 until leftPad) {
            sb.append(pad)
        }
        sb.append(this)
        while (sb.length < size) {
            sb.append(pad)
        }
        return sb.toString()
    }

}
