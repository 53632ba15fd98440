@file:JvmName("TextSizeKt")

package cl.tbk.peripherals.sdk.printer.model

// extension for Int
inline val Int.ts: TextSize
    get() {
        // Lets 18.ts stand for TextSize(18). No range check is applied.
        return TextSize(this);
    }
