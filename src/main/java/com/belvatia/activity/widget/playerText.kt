/*
 * Draws a centered column of text lines, with one highlighted line and the other rows stacked
 * above and below it at itemPaddingY spacing. The number of rows comes from hignLightPosition and
 * dataList, but every row draws the same fixed text. Each constructor sets up both paints once
 * from the fixed colour and size fields.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class playerText : View{

    val hignlightPaint = Paint()
    val normalPaint = Paint()

    val hignlightRowColor: Int = 0
    val hignlightFontSize: Float = 0f
    val normalRowColor: Int = 0
    val normalFontSize: Float = 0f

    var itemPaddingY: Float = 0f
    var dataList = arrayListOf<String>() // 数据
    var hignLightPosition: Int = 0 // 高亮的句子序号

    constructor(context: Context?) : super(context) {
        initPaints()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaints()
    }

    private fun initPaints() {
        hignlightPaint.color = hignlightRowColor // 高亮那行的画笔颜色
        hignlightPaint.textSize = hignlightFontSize  // 高亮那行的字体大小
        hignlightPaint.textAlign = Paint.Align.CENTER // 排列方式为：居中

        normalPaint.color = normalRowColor  // 其它行画笔颜色
        normalPaint.textSize = normalFontSize  // 其它行字体
        normalPaint.textAlign = Paint.Align.CENTER  // 排列方式为：居中
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val centerX = width / 2f  // 中线X坐标
        // The highlighted line sits one highlight font size above the view's vertical middle.
        val centerY = height / 2f - hignlightFontSize // 中线Y坐标
        canvas?.let {
            it.drawText("高亮的故事片段", centerX, centerY, hignlightPaint)  // 画出高亮那行
            // Rows above run from hignLightPosition - 1 down to 0. With position 2 and
            // itemPaddingY 40, they land 40 and 80 px higher, each also shifted up by
            // hignlightFontSize.
            var i = hignLightPosition - 1
            while (i >= 0) {  // 画出当前行往上的其他句子
                it.drawText("高亮的故事片段", centerX, centerY - itemPaddingY * (hignLightPosition - i) - hignlightFontSize, normalPaint)
                i--
            }
            // This loop starts at the highlighted index itself, so it draws one row for each
            // remaining entry, going downward.
            var j = hignLightPosition
            while (j < dataList.size) {  // 画出当前行往下的其他句子
                it.drawText("高亮的故事片段", centerX, centerY + (j - hignLightPosition) * itemPaddingY - hignlightFontSize, normalPaint)
                j++
            }
        }

    }
}
