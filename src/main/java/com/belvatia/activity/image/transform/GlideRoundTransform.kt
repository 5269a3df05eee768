/*
 * Glide bitmap transformation that rounds an image's corners. The radius is given in dp and
 * converted to pixels once, at construction. transform draws the source through a shader into a
 * same-sized bitmap taken from Glide's pool, or created when the pool has none. The cache key
 * combines a fixed class string with that pixel radius.
 */
package com.belvatia.activity.image.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.belvatia.activity.utils.DensityUtils
import java.security.MessageDigest

class GlideRoundTransform(dp: Float) : BitmapTransformation() {

    private val cacheKey = "com.belvatia.activity.image.transform.GlideRoundTransform"

    /**
     * Encoded once so every cache-key update reuses the same bytes.
     */
    private val cacheKeyBytes = cacheKey.toByteArray(Key.CHARSET)

    private var radius: Float = 0f

    init {
        radius = DensityUtils.dp2px(dp).toFloat()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key includes the radius so each radius is cached separately.
        messageDigest.update(cacheKeyBytes)
        // The pixel radius is hashed as text; for example, 24.0 contributes the bytes of "24.0".
        messageDigest.update(radius.toString().toByteArray(Key.CHARSET))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // outWidth and outHeight are ignored. The source is neither scaled nor cropped, so the
        // result has the input's dimensions.
        return createRoundedBitmap(pool, toTransform)
    }

    // Draws the source bitmap through a shader into a rounded rectangle of the same size.
    private fun createRoundedBitmap(pool: BitmapPool, bitmap: Bitmap): Bitmap {
        val roundedBitmap = pool.get(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(roundedBitmap)
        val paint = Paint()
        // Because the drawn rectangle equals the bitmap's bounds, CLAMP never has to extend edge
        // pixels. Only the corners are cut away.
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val rectF = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        canvas.drawRoundRect(rectF, radius, radius, paint)
        return roundedBitmap
    }
}
