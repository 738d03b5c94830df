/*
 * Registers a handler on the "image_compress" method channel and dispatches calls by method name.
 * A platform version string is answered at once, compression goes to a new CompressListHandler
 * that replies later from its own threads, and any other name is reported as not implemented.
 */
package com.obravex.image_compress

import android.os.Build
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

class ImageCompressPlugin(registrar: Registrar) : MethodCallHandler {
    private val registrar: Registrar;

    init {
        this.registrar = registrar;
    }

    companion object {
        @JvmStatic
        fun registerWith(registrar: Registrar) {
            val channel = MethodChannel(registrar.messenger(), "image_compress")
            channel.setMethodCallHandler(ImageCompressPlugin(registrar))
        }
    }

    override fun onMethodCall(
        call: MethodCall,
        result: Result
    ) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else if (call.method == "compressImage") {
            CompressListHandler(call, result).handle(registrar)
        } else {
            result.notImplemented()
        }
    }
}
