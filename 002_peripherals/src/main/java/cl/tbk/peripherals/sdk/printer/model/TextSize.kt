package cl.tbk.peripherals.sdk.printer.model

/**
 * Defines the size of printed text.
 */
@JvmInline
value class TextSize(val value: Int) {
    /**
     * Presets step by 4: 16, 20, 24. Any other Int is also accepted.
     */
    companion object {
        val SMALL = TextSize(16)
        val NORMAL = TextSize(20)
        val BIG = TextSize(24)
    }
}
