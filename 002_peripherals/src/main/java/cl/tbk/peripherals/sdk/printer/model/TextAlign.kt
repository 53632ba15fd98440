/*
 * The three horizontal placements a line of printed text can take.
 */
package cl.tbk.peripherals.sdk.printer.model

enum class TextAlign {
    LEFT,
    CENTER,
    RIGHT
}
