/*
 * Shows one full-width image from the cpd_image attribute and, once marked done, covers it with a
 * background from bg_camp_done and a centered ic_camp_done icon. onFinishInflate adds the image as
 * child 0. setDone keeps that child, drops any later ones, and then adds the two overlays sized
 * from the image's measured size.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.belvatia.activity.R

class CampPunchDayView @JvmOverloads constructor(context: Context, attrs: AttributeSet): FrameLayout(context, attrs){

    /**
     * Stays -1 when the layout gives no cpd_image.
     */
    private var imageResId = -1;

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CampPunchDayView)
        imageResId = typedArray.getResourceId(R.styleable.CampPunchDayView_cpd_image, -1)
        typedArray.recycle()
    }

    /**
     * The image is added only here, so it exists only when the view is inflated from XML; setDone
     * returns early when there is no child.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val imageView = ImageView(context)
        imageView.adjustViewBounds = true
        imageView.setImageResource(imageResId)
        addView(imageView, lp)
    }

    fun setDone(){
        if (childCount == 0){
            return
        }
        // Removing from the end keeps the image at index 0 and drops overlays from an earlier
        // setDone, so calling it twice doesn't stack them.
        while (childCount > 1){
            removeViewAt(childCount - 1)
        }
        getChildAt(0)?.let {
            // Posting defers the work until after layout; read earlier, measuredWidth and
            // measuredHeight can still be 0.
            it.post{
                var width = it.measuredWidth
                var height = it.measuredHeight
                val rl = View(context)
                rl.setBackgroundResource(R.drawable.bg_camp_done)
                // Using the image's exact pixel size makes the cover line up with the image at the
                // frame's top-left corner, where FrameLayout places children by default.
                var layParams = LayoutParams(width, height)
                addView(rl, layParams)
                val iv = ImageView(context)
                iv.setImageResource(R.mipmap.ic_camp_done)
                layParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                layParams.gravity = Gravity.CENTER
                addView(iv, layParams)
            }
        }
    }
}
