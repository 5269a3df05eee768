package com.belvatia.activity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.belvatia.activity.image.XXBImageLoader

/**
 * A reading book's cover, with the days left on its copyright along the bottom while they are
 * known (a negative count hides the line).
 */
class ReadingBookCover @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    private val expire = TextView(context).apply { visibility = GONE }

    init {
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(expire, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    fun setImageByUrl(url: String) {
        XXBImageLoader.instance.displayImage(context, url, cover)
    }

    fun setCopyRightExpireDays(days: Int) {
        expire.visibility = if (days < 0) GONE else VISIBLE
        expire.text = "版权剩余${days}天"
    }
}
