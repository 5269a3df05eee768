/*
 * Shows the text as transparent holes in an opaque white fill. onDraw opens an offscreen layer and
 * fills it with maskPaint. The TextView then draws its glyphs in DST_OUT mode, which erases the
 * fill, and restoring the layer composites the result. Anything drawn before the layer, such as
 * the background, shows through the letters.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.widget.TextView

class CutoutTextView : TextView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { //颜色可以是任意的
        color = 0xffffffff.toInt()
    }

    private val cutoutXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    override fun onDraw(canvas: Canvas?) {
        canvas?:return
        canvas.saveLayer(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), maskPaint)//必须加上这行代码，否则mask无法割图
        // The mode is set on the TextView's own text paint and stays set after this draw.
        paint.xfermode = cutoutXfermode
        super.onDraw(canvas)
        canvas.restore()
    }

    fun getPorterDuffxfermode(): PorterDuffXfermode{
        return cutoutXfermode
    }

}
