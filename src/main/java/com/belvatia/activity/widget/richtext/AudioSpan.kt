/*
 * Reserves inline space for an audio icon and reports where the icon belongs, without drawing
 * anything itself. getSize returns a fixed width of 30 dp (icon plus margin) and can stretch the
 * line's font metrics to fit the icon. draw centres a 27 dp square vertically within the line's
 * top and bottom. It passes that square to AudioDrawListener each time the span is drawn.
 */
package com.belvatia.activity.widget.richtext

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

import com.belvatia.activity.utils.SizeUtils

class AudioSpan : ReplacementSpan() {

    private val DEFAULT_SIZE = 27f
    private val DEFAULT_MARGIN = 3f
    private var width = SizeUtils.dp2px(DEFAULT_SIZE + DEFAULT_MARGIN)
    private var fakePaint: Paint = Paint()
    private var originHeight: Float = 0f

    private var listener: AudioDrawListener? = null

    init {
        fakePaint.textSize = SizeUtils.sp2px(18f).toFloat()
        originHeight = fakePaint.descent() - fakePaint.ascent()
    }

    fun setListener(listener: AudioDrawListener) {
        this.listener = listener
    }

    //来获取一个合适的宽高
    override fun getSize(paint: Paint?, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            val fmHeight = fm.bottom - fm.top //获取盒子的高度
            val audioHeight = SizeUtils.dp2px(DEFAULT_SIZE) //要填充的图片高度
            if (fmHeight < audioHeight) {//如果字体高度比图片高度小，则需要重新调整FontMetrics
                // Because fmHeight is the smaller value, offset is negative, so top moves up and
                // bottom moves down by the same amount. For example, 60 px against 80 px gives an
                // offset of -10 and an 80 px box.
                val offset = ((fmHeight - audioHeight) * 1.0f / 2).toInt()
                fm.top += offset
                fm.bottom -= offset
            }
        }
        return width //返回期望的宽度
    }

    //真正绘制的地方
    //canvas 为画布  (x,top) (x,bottom) 分别为绘制的起始点
    override fun draw(canvas: Canvas?, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint?) {
        if (paint != null) {            //异常处理，有可能为空
            val height = bottom - top//求出高度
            //居中处理
            val offset = (height - SizeUtils.dp2px(DEFAULT_SIZE)) * 1.0f / 2

            val rectF = RectF(x, top + offset, SizeUtils.dp2px(DEFAULT_SIZE) + x, bottom - offset)
            listener?.onDrawCompleted(rectF)
        }
    }

    interface AudioDrawListener {
        fun onDrawCompleted(rectF: RectF)
    }

}
