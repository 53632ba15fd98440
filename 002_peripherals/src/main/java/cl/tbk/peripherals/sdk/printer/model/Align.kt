/*
 * Horizontal placement options; BitmapLine parcels these by ordinal, so their order matters.
 */
package cl.tbk.peripherals.sdk.printer.model

enum class Align {
    LEFT, CENTER, RIGHT
}
