/*
 * Decodes an encoded image received over the method channel, shrinks it and re-encodes it away
 * from the calling thread. handle submits a task to a shared pool; the task unpacks five
 * positional arguments, runs compress and passes the resulting bytes to reply, or null when
 * compress throws. Each instance answers a single call.
 */
package com.obravex.image_compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import java.io.ByteArrayOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CompressListHandler(private val call: MethodCall, result: MethodChannel.Result) : ResultHandler(result) {

    private fun compress(bs: ByteArray, maxWidth: Int, maxHeight: Int, quality: Int, format: Int): ByteArray {
        val bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size)
        val os = ByteArrayOutputStream()

        // 原图
        val srcWidthOriginal = bitmap.getWidth().toFloat()
        val srcHeightOriginal = bitmap.getHeight().toFloat()
        log("src width = ${srcWidthOriginal}")
        log("src height = ${srcHeightOriginal}")

        // 缩放比例
        val scale = calcScale(bitmap, maxWidth, maxHeight)
        log("scale = ${scale}")

        // 缩放后
        val srcWidth = srcWidthOriginal / scale
        val srcHeight = srcHeightOriginal / scale
        log("dst width = ${srcWidth}")
        log("dst height = ${srcHeight}")

        // Both sides are divided by the calcScale value and truncated to whole pixels, so a
        // 4000×3000 source with scale 2 becomes 2000×1500; the scaled bitmap is then encoded with
        // the given quality and format into os.
        Bitmap.createScaledBitmap(bitmap, srcWidth.toInt(), srcHeight.toInt(), true).compress(convertFormatIndexToFormat(format), quality, os)
        return os.toByteArray()
    }

    fun handle(registrar: PluginRegistry.Registrar) {
        executor.execute(object : Runnable {
            override fun run() {
                // 解析入参
                val (bs, maxWidth, maxHeight, quality, format) = call.arguments as List<*>
                val bs2 = bs as ByteArray
                val maxWidth2 = maxWidth as Int
                val maxHeight2 = maxHeight as Int
                val quality2 = quality as Int
                val format2 = format as Int
                try {
                    val out = compress(bs2, maxWidth2, maxHeight2, quality2, format2)
                    reply(out)
                } catch (e: Exception) {
                    reply(null)
                }
            }
        })
    }

    companion object {
        /**
         * Shared by every instance, so at most five compressions run at once and further calls
         * wait in the queue.
         */
        private val executor: ExecutorService = Executors.newFixedThreadPool(5)
    }
}

private fun log(any: Any?) {
    println(any ?: "null")
}
