/*
 * Checks PrintUtils' voucher, which is shared state that keeps its lines until resetVoucher, so
 * each test resets first.
 */
package cl.tbk.peripherals.shared

import cl.tbk.peripherals.sdk.utils.PrintUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** Each module's own PrintUtils. */
class PrintUtilsTest {

    @Test
    fun linesAreCentredIn32ColumnsUntilReset() {
        PrintUtils.resetVoucher()
        PrintUtils.setLineVoucher("ABC")
        PrintUtils.setLineVoucher("X".repeat(32))
        // ABC leaves 29 of the 32 columns, so 14 spaces go before it and 15 after. A 32-character
        // line is kept whole, and lines are joined with no separator.
        assertEquals(" ".repeat(14) + "ABC" + " ".repeat(15) + "X".repeat(32), PrintUtils.getFormattedVoucher())
        PrintUtils.resetVoucher()
        assertEquals("", PrintUtils.getFormattedVoucher())
    }

    @Test
    fun emptyAndTooLongLinesAreRefused() {
        PrintUtils.resetVoucher()
        for (line in listOf("", "X".repeat(33))) {
            assertThrows(IllegalArgumentException::class.java) { PrintUtils.setLineVoucher(line) }
        }
        assertEquals("", PrintUtils.getFormattedVoucher())
    }
}
