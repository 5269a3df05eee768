/*
 * Shows a looping loading animation built from twelve frame drawables, running only while the view
 * is attached to a window.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.belvatia.activity.R

class XXBLoadingView : ImageView {

    private val frameIds = intArrayOf(R.mipmap.common_loading1, R.mipmap.common_loading2, R.mipmap.common_loading3,
            R.mipmap.common_loading4, R.mipmap.common_loading5, R.mipmap.common_loading6, R.mipmap.common_loading7,
            R.mipmap.common_loading8, R.mipmap.common_loading9, R.mipmap.common_loading10, R.mipmap.common_loading11,
            R.mipmap.common_loading12)

    private val frameDrawable = AnimationDrawable()

    /**
     * Only this constructor exists, so the view is created from layout XML with attributes. A
     * frame that fails to load is skipped; with all twelve present, one cycle lasts 12 × 80 = 960
     * ms.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        for (frameId in frameIds) {
            val drawable = ContextCompat.getDrawable(context, frameId)
            if (drawable != null) {
                frameDrawable.addFrame(drawable, 80)
            }
        }
        setImageDrawable(frameDrawable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        frameDrawable.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        frameDrawable.stop()
    }
}
