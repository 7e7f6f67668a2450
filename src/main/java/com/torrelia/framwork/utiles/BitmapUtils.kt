/*
 * Bitmap helpers for JPEG compression with downsampling, Base64 conversion in both directions,
 * drawing a Drawable into a bitmap, and scaling. compressImage encodes the image as JPEG, reads
 * only the encoded bounds, picks a sample size that brings the longer side near 512 pixels, and
 * decodes again. It then hands the result to compressBitmap, which lowers JPEG quality toward 100
 * KB. Instances keep no state, so the lazily created shared instance can serve any caller.
 */
package com.torrelia.framwork.utiles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.Base64

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

open class BitmapUtils {
    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BitmapUtils() }
        fun getInstance(): BitmapUtils = instanceLazy.value
        fun getLazyInstance() = getInstance()
    }

    /**
     * compress the image if the size of the pic is bigger than 1M (jpg only)
     */
    fun compressImage(image: Bitmap): Bitmap {
        var baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // Size is checked in whole KB by integer division; for example 1,600,000 bytes is 1562 KB,
        // above 1024, so it is re-encoded at quality 80.
        if (baos.toByteArray().size / 1024 > 1024) {
            baos.reset()
            image.compress(
                Bitmap.CompressFormat.JPEG,
                80, baos
            )
        }
        val byteArrayInputStream = ByteArrayInputStream(baos.toByteArray())

        var options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and consumes
        // the stream, which is why a fresh stream is built for the real decode.
        BitmapFactory.decodeStream(byteArrayInputStream, null, options)

        options.inJustDecodeBounds = false
        var w = options.outWidth
        var h = options.outHeight

        var hh = 512f
        var ww = 512f
        var be = 1
        // Example: a 2000x1000 encoding gives 2000 / 512 = 3.9, truncated to a sample size of 3.
        if (w > h && w > ww) {
            be = (w / ww).toInt()
        } else if (w < h && h > hh) {
            be = (h / hh).toInt()
        }
        if (be <= 0) be = 1

        options.inSampleSize = be
        val bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()), null, options)
        // The !! throws if the sampled decode fails; a null from compressBitmap falls back to the
        // original image.
        return compressBitmap(bitmap!!) ?: image
    }


    /**
     * compress the bitmap prefer below 100K
     */
    private fun compressBitmap(image: Bitmap): Bitmap? {
        // Quality drops in steps of 10 from 100 until the JPEG is at most 100 KB, or quality 0.
        var baos = ByteArrayOutputStream()
        var options = 100
        image.compress(Bitmap.CompressFormat.JPEG, options, baos)
        while (baos.toByteArray().size/1024 > 100 && options > 0) {
            baos.reset();
            options -= 10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos)
        }
        // The returned bitmap is decoded from the final JPEG bytes, so it carries that quality's
        // compression loss.
        return BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()), null, null)
    }


    /**
     * convert a base64 string to bitmap
     */
    fun decodeBase64ToBitmap(base64Data: String?): Bitmap? {
        // Null or malformed Base64 gives null, and bytes that are not an image give
        // null.
        if (base64Data == null) return null
        val bytes = try {
            Base64.decode(base64Data, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            return null
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * convert a bitmap to base64 string
     */
    fun bitmapToBase64(bitmap: Bitmap?): String? {
        var result: String? = null
        var bos: ByteArrayOutputStream? = null
        try {
            if (null != bitmap) {
                bos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                bos.flush()
                bos.close()
                val bis = bos.toByteArray()
                // Base64.DEFAULT wraps the output with line breaks; the result is null for a null
                // bitmap or after an IOException.
                result = Base64.encodeToString(bis, Base64.DEFAULT)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so closing it again here does no
            // harm.
            if (null != bos) {
                try {
                    bos.flush()
                    bos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return result
    }

    /**
     * convert a drawable to bitmap
     */
    open fun drawableToBitmap(drawable: Drawable): Bitmap? {
        // Drawables without an intrinsic size report -1, and createBitmap throws for a width or
        // height below 1.
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Both axes use the same factor, so the aspect ratio is kept; for example 1080x720 with
     * viewWidht 540 gives scale 0.5 and a 540x360 bitmap.
     */
    open fun scaleBitmapToWidth(context: Context, bitmap: Bitmap, viewWidht:Int): Bitmap? {
        val dm = context.resources.displayMetrics
        val width = bitmap.width.toFloat()
        val height = bitmap.height.toFloat()
        val w = viewWidht.toFloat()
        val scale = w / width
        val matrix = Matrix().apply {
            postScale(scale, scale)
        }
        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            width.toInt(),
            height.toInt(),
            matrix,
            true
        )
    }

    open fun scaleBitmap(context: Context, bmp: Bitmap?, width: Int, height: Int): Bitmap? {
        if (bmp == null) {
            return null
        }
        val WidthRadio = width.toFloat() / bmp.width.toFloat()
        val HeightRadio = height.toFloat() / bmp.height.toFloat()
        var w = 0
        var h = 0
        // The larger ratio is used so the result covers the whole target area; for example 400x200
        // into 100x100 gives ratios 0.25 and 0.5, so 0.5 yields 200x100.
        if (WidthRadio > HeightRadio) {
            w = (bmp.width.toFloat() * WidthRadio).toInt()
            h = (bmp.height.toFloat() * WidthRadio).toInt()
        } else if (WidthRadio <= HeightRadio) {
            w = (bmp.width.toFloat() * HeightRadio).toInt()
            h = (bmp.height.toFloat() * HeightRadio).toInt()
        }
        return Bitmap.createScaledBitmap(bmp, w, h, true)
    }
}
