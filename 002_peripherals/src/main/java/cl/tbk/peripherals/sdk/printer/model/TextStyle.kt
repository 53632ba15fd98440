package cl.tbk.peripherals.sdk.printer.model

/**
 * Styling options for a single line of text.
 */
enum class TextStyle {
    /**
     * One value names one style, so BOLD and UNDERLINE cannot combine here.
     */
    NORMAL,
    BOLD,
    UNDERLINE
}
