/*
 * Draws one bitmap resource scaled to the view width as two stacked slices, so the image can
 * scroll as a vertical loop. The bitmap is decoded at full size in init or setImageSrc. onMeasure
 * builds the unscrolled slices and the dy setter rebuilds them for a scroll offset. Each slice
 * maps a source Rect in bitmap pixels to a destination RectF in view pixels. After a detach
 * recycles the bitmap, nothing is drawn until setImageSrc decodes a new one.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.belvatia.activity.R

class FitScrollImageLayout(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var imageSrc = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val topDestRect = RectF()
    private val bottomDestRect = RectF()
    private val topSrcRect = Rect()
    private val bottomSrcRect = Rect()
    private var bitmap: Bitmap? = null

    private var bitmapWidth = 0
    private var bitmapHeight = 0
    private var bitmapAspectRatio = 0f
    private var viewAspectRatio = 0f

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FitScrollImageLayout)
        imageSrc = typedArray.getResourceId(R.styleable.FitScrollImageLayout_image_src, -1)
        typedArray.recycle()
        // Without image_src the bitmap size stays 0, and onMeasure leaves every rect empty.
        if (imageSrc != -1) {
            bitmap = BitmapFactory.decodeResource(resources, imageSrc)
            bitmapWidth = bitmap!!.width
            bitmapHeight = bitmap!!.height
            bitmapAspectRatio = bitmapHeight * 1f / bitmapWidth
        }
    }

    private fun getFitBitmap(): Bitmap? {
        if (imageSrc != -1) {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            options.inSampleSize = (bitmapWidth / measuredWidth)
            return BitmapFactory.decodeResource(resources, imageSrc, options)
        }
        return null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (bitmap != null && !bitmap!!.isRecycled) {
            bitmap?.recycle()
        }
        bitmap = null
    }

    override fun onDraw(canvas: Canvas?) {
        bitmap?.let {
            canvas?.drawBitmap(it, topSrcRect, topDestRect, paint)
            canvas?.drawBitmap(it, bottomSrcRect, bottomDestRect, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return
        }
        viewAspectRatio = measuredHeight * 1f / measuredWidth
        //缩放比，也是目标图片要显示的比例
        val scaleFactor = bitmapWidth * 1f / measuredWidth
        topDestRect.left = 0f
        topDestRect.top = 0f
        topDestRect.right = measuredWidth.toFloat()
        // A relatively taller view shows the whole image at the top, with its start repeated
        // below. Example: a 1080x540 bitmap in a 360x300 view gives scaleFactor 3, a top slice
        // 0..180 from rows 0..540 and a bottom slice 180..300 from rows 0..360.
        topDestRect.bottom = if (viewAspectRatio > bitmapAspectRatio) {
            measuredWidth.times(bitmapAspectRatio)
        } else {
            measuredHeight.toFloat()
        }

        topSrcRect.left = 0
        topSrcRect.top = 0
        topSrcRect.right = bitmapWidth
        // Otherwise the top rows are cropped to fill the view, and the bottom slice gets zero
        // height.
        topSrcRect.bottom = if (viewAspectRatio > bitmapAspectRatio) {
            bitmapHeight
        } else {
            (measuredHeight * scaleFactor).toInt()
        }

        bottomDestRect.left = 0f
        bottomDestRect.top = if (viewAspectRatio > bitmapAspectRatio) {
            measuredWidth.times(bitmapAspectRatio)
        } else {
            measuredHeight.toFloat()
        }
        bottomDestRect.right = measuredWidth.toFloat()
        bottomDestRect.bottom = measuredHeight.toFloat()

        bottomSrcRect.left = 0
        bottomSrcRect.top = 0
        bottomSrcRect.right = bitmapWidth
        bottomSrcRect.bottom = if (viewAspectRatio > bitmapAspectRatio) {
            ((measuredHeight - measuredWidth.times(bitmapAspectRatio)) * scaleFactor).toInt()
        } else {
            0
        }
    }

    fun setImageSrc(imageSrc: Int) {
        this.imageSrc = imageSrc
        if (imageSrc != -1) {
            bitmap = BitmapFactory.decodeResource(resources, imageSrc)
            bitmapWidth = bitmap!!.width
            bitmapHeight = bitmap!!.height
            bitmapAspectRatio = bitmapHeight * 1f / bitmapWidth
        }
        // requestLayout makes onMeasure rebuild the slices for the new bitmap size.
        requestLayout()
    }

    /**
     * Height in view pixels of the top slice, capped at measuredHeight.
     */
    private var scrollOffset = 0

    /**
     * Scroll position in view pixels, wrapped modulo the scaled image height. A later onMeasure
     * resets the slices to the unscrolled layout.
     */
    var dy = 0f
        set(value) {
            field = value
            val ratio = bitmapWidth * 1f / measuredWidth
            // Example: a 1080x1620 bitmap in a 360x300 view gives ratio 3 and a scaled height of
            // 540. dy 100 gives offset 100: view rows 0..100 show bitmap rows 1320..1620 and rows
            // 100..300 show rows 0..600. dy -100 gives 440, capped to 300, so the top slice fills
            // the view from row 300.
            val bitmapOffset = if (value <= 0) {
                (if (measuredHeight != 0) (bitmapHeight / ratio - Math.abs(value % (bitmapHeight / ratio))).toInt() else 0)
            } else {
                if (measuredHeight != 0) Math.abs(value % (bitmapHeight / ratio)).toInt() else 0
            }
            if (measuredHeight != 0) {
                scrollOffset = if (bitmapOffset >= measuredHeight) measuredHeight else bitmapOffset
            }

            topSrcRect.left = 0
            // The top slice shows the image's last bitmapOffset scaled rows, so its tail appears
            // above its head.
            topSrcRect.top = (bitmapHeight - bitmapOffset * ratio).toInt()
            topSrcRect.right = bitmapWidth
            topSrcRect.bottom = (topSrcRect.top + scrollOffset * ratio).toInt()

            bottomSrcRect.left = 0
            bottomSrcRect.top = 0
            bottomSrcRect.right = bitmapWidth
            bottomSrcRect.bottom = ((measuredHeight - scrollOffset) * ratio).toInt()

            topDestRect.left = 0f
            topDestRect.top = 0f
            topDestRect.right = measuredWidth.toFloat()
            topDestRect.bottom = scrollOffset.toFloat()

            bottomDestRect.left = 0f
            bottomDestRect.top = scrollOffset.toFloat()
            bottomDestRect.right = measuredWidth.toFloat()
            bottomDestRect.bottom = measuredHeight.toFloat()
            invalidate()
        }
}
