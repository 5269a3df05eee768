/*
 * A clickable span that hands its row position and target index to a replaceable callback, drawn
 * in the link color without an underline.
 */
package com.belvatia.activity.extensions

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * description ：可点击的文本
 */
class ItemClickSpan(
    private val parentPosition: Int,//当前条目的位置索引
    private val targetIndex: Int//当前可点击文本在整个文本中的位置角标
) : ClickableSpan() {

    /**
     * 可点击的文本被点击时候的回调方法
     */
    var itemClickCallBack: (Int,Int) -> Unit = { _: Int, _: Int -> }

    override fun onClick(widget: View) {
        // The default callback ignores both arguments, so a click does nothing until the callback
        // is set.
        itemClickCallBack.invoke(parentPosition,targetIndex)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = false //是否显示下划线
    }

}
