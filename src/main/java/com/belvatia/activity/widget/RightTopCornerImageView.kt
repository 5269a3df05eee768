/*
 * Clips an image to the triangle above its top-left-to-bottom-right diagonal, rounding the
 * top-right corner. The radius comes from the cornerSize attribute, or 10 dp when it is absent.
 * onDraw paints the image into an offscreen layer, then masks it with a DST_IN path.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils

class RightTopCornerImageView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defaultStyles: Int = 0
)
    : AppCompatImageView(context, attributeSet, defaultStyles) {

    private var cornerSize = DensityUtils.DensityHelper.dp2px(10f)

    init {
        val a = context.obtainStyledAttributes(attributeSet, R.styleable.RightTopCornerImageView)
        cornerSize = a.getDimensionPixelOffset(R.styleable.RightTopCornerImageView_cornerSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
            ).also {
            a.recycle()
        }

        initPaint()
    }

    private lateinit var paint: Paint

    private fun initPaint() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // With DST_IN, only the already drawn image pixels that lie under the path are kept. The
        // rest become transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    override fun onDraw(canvas: Canvas) {
        // The mask needs its own layer; without it, DST_IN would also erase whatever was drawn
        // beneath this view.
        val layerId = canvas.saveLayer(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), null,
                Canvas.ALL_SAVE_FLAG)
        // restoreToCount(layerId) below undoes both this save and the layer.
        canvas.save()
        super.onDraw(canvas)

        val path = Path()

        path.moveTo(0f, 0f)
        path.lineTo((width-cornerSize).toFloat(), 0f)
        // This is a quarter arc in a 2*cornerSize square at the top-right corner. It runs from the
        // top edge (-90 degrees) round to the right edge.
        path.arcTo(RectF((width-2*cornerSize).toFloat(), 0f, width.toFloat(), (2*cornerSize).toFloat()), -90f, 90f)
        // The path closes along the diagonal back to the origin, which cuts off the lower-left
        // half.
        path.lineTo(width.toFloat(), height.toFloat())
        path.lineTo(0f, 0f)
        path.close()

        canvas.drawPath(path, paint)

        canvas.restoreToCount(layerId)
    }

}
