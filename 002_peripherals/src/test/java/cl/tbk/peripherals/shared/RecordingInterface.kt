package cl.tbk.peripherals.shared

import cl.tbk.peripherals.sdk.web.HwJavascriptInterface
import java.lang.reflect.Proxy

/** Each module's own HwJavascriptInterface, as the app implements it: it writes each call into [calls]. */
fun recordingInterface(calls: MutableList<String>): HwJavascriptInterface =
    Proxy.newProxyInstance(HwJavascriptInterface::class.java.classLoader, arrayOf(HwJavascriptInterface::class.java)) { _, method, args ->
        calls += "${method.name}${args.orEmpty().toList()}"
        null
    } as HwJavascriptInterface
