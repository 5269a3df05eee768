package com.belvatia.activity.widget.poster

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import java.io.File
import java.io.FileOutputStream

/**
 * A poster: a background picture filling the view, the user's own picture in its upper part and a
 * QR code in its lower right corner. exportToFile draws the poster at the background's own size
 * into a JPEG file.
 */
class PosterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private var background: Bitmap? = null
    private var qrCode: Bitmap? = null
    private var customImage: Bitmap? = null

    /**
     * codeShownOutside: the screen shows the QR code in a view of its own, so the poster leaves it
     * out.
     */
    fun setBackgroundAndQRCodeImages(background: Bitmap?, code: Bitmap?, codeShownOutside: Boolean = false) {
        this.background = background
        this.qrCode = if (codeShownOutside) null else code
        requestLayout()
        invalidate()
    }

    fun setCustomImage(image: Bitmap?) {
        customImage = image
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val bg = background
        if (bg == null || bg.width == 0 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        setMeasuredDimension(width, width * bg.height / bg.width)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawPoster(canvas, width, height)
    }

    private fun drawPoster(canvas: Canvas, w: Int, h: Int) {
        if (w <= 0 || h <= 0) return
        background?.let { canvas.drawBitmap(it, null, Rect(0, 0, w, h), paint) }
        customImage?.let {
            // The user's picture keeps its proportions inside the upper 60% of the poster.
            val boxW = w * 0.8f
            val boxH = h * 0.6f
            val scale = minOf(boxW / it.width, boxH / it.height)
            val dw = it.width * scale
            val dh = it.height * scale
            val left = (w - dw) / 2
            val top = h * 0.05f + (boxH - dh) / 2
            canvas.drawBitmap(it, null, RectF(left, top, left + dw, top + dh), paint)
        }
        qrCode?.let {
            val size = w * 0.24f
            val margin = w * 0.05f
            canvas.drawBitmap(it, null, RectF(w - margin - size, h - margin - size, w - margin, h - margin), paint)
        }
    }

    /**
     * Returns the written file, or null when there is nothing to draw or the file cannot be
     * written.
     */
    fun exportToFile(path: String): File? {
        val w = background?.width ?: width
        val h = background?.height ?: height
        if (w <= 0 || h <= 0) return null
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        drawPoster(Canvas(bitmap), w, h)
        return try {
            val file = File(path)
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file
        } catch (e: Exception) {
            null
        } finally {
            bitmap.recycle()
        }
    }
}
