package com.obravex.image_compress

import android.graphics.Bitmap

/**
 * The factor by which the bitmap shrinks to fit maxWidth x maxHeight; 1 when it already fits
 * (an image is never enlarged).
 */
fun calcScale(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Float {
    val scale = Math.max(bitmap.width.toFloat() / maxWidth, bitmap.height.toFloat() / maxHeight)
    return Math.max(scale, 1f)
}

/** The format index the Dart side sends: 1 PNG, 3 WEBP, any other JPEG. */
fun convertFormatIndexToFormat(format: Int): Bitmap.CompressFormat = when (format) {
    1 -> Bitmap.CompressFormat.PNG
    3 -> Bitmap.CompressFormat.WEBP
    else -> Bitmap.CompressFormat.JPEG
}
