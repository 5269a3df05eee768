/*
 * Fills the area from the top of the view down to a sine wave along its bottom edge and paints it
 * with a horizontal gradient. The path is rebuilt only in onSizeChanged, so onDraw draws nothing
 * until the view has a size.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils
import kotlin.math.sin

/**
 * 波浪
 */
class WaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val amplitude: Int
    private val waveCount: Int
    private val paint: Paint
    private val wavePath: Path

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.WaveView)
        amplitude = a.getDimensionPixelSize(R.styleable.WaveView_wv_amplitude, DensityUtils.DensityHelper.dp2px(20f))
        waveCount = a.getInteger(R.styleable.WaveView_wv_wave_count, 1)
        a.recycle()
        paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        wavePath = Path()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(wavePath, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        wavePath.reset()
        //起始坐标
        wavePath.lineTo(0f, h.toFloat())
        //开始绘制波浪(y=Asin(wx+b)+h-A)
        for (i in 0..w) {
            val x = i
            // The wave spans y from h − 2A to h, with waveCount periods across the width; adding w
            // / 2 shifts the phase by half a period. Example with w = 100, h = 80, A = 20 and one
            // wave: x = 0 gives 60, x = 25 gives 40, x = 75 gives 80.
            val y = (amplitude * sin(2 * Math.PI * ((waveCount * x + w / 2).toFloat() / w)) + h - amplitude).toFloat()
            wavePath.lineTo(x.toFloat(), y)
        }
        wavePath.lineTo(w.toFloat(), 0f)
        wavePath.lineTo(0f, 0f)
        wavePath.close()
        paint.shader = LinearGradient(0f, 0f, w.toFloat(), 0f, Color.parseColor("#3673ff"), Color.parseColor("#5488ff"), Shader.TileMode.CLAMP)
    }

}
