/*
 * Wraps a channel result so that answers are posted to a main-looper Handler; each reply method
 * takes the stored result and clears it first, so a second reply finds null and does nothing.
 */
package com.obravex.image_compress

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel

abstract class ResultHandler constructor(result: MethodChannel.Result) {
    private var result: MethodChannel.Result? = result;

    fun reply(o: Any?) {
        val result = this.result;
        this.result = null;
        handler.post { result?.success(o) }
    }

    fun replyError(
        code: String,
        message: String? = null,
        details: Any? = null
    ) {
        val result = this.result;
        this.result = null;
        handler.post { result?.error(code, message, details) }
    }

    companion object {
        private val handler: Handler = Handler(Looper.getMainLooper())
    }
}
