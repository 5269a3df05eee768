package com.belvatia.activity.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.google.android.cameraview.AspectRatio
import com.belvatia.activity.R

/**
 * ViewPager that ignores the IllegalArgumentException which
 * onInterceptTouchEvent may throw, and keeps the aspect ratio
 * given in its attributes, if any.
 *
 * @see ViewPager
 */
open class HackyViewPager : ViewPager {

    private var aspectRatio: AspectRatio? = null

    constructor(context: Context) : super(context) {
        initAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs)
    }

    private fun initAttributes(attributeSet: AttributeSet?) {
        attributeSet?.let {
            val a = context.obtainStyledAttributes(attributeSet, R.styleable.HackyViewPager)
            // An absent or empty attribute leaves aspectRatio null, so onMeasure keeps the normal
            // size.
            val aspectRatio = a.getString(R.styleable.HackyViewPager_hvp_aspect_ratio)
            a.recycle()
            if (aspectRatio != null && aspectRatio.isNotEmpty()) {
                this.aspectRatio = AspectRatio.parse(aspectRatio)
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
                super.onInterceptTouchEvent(ev)
            } catch (e: IllegalArgumentException) {
                false
            }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        aspectRatio?.also {
            val width = measuredWidth
            val height = measuredHeight
            // Shrinks whichever side is too large so the result fits inside the measured box. With
            // getX()=16 and getY()=9, 1600x1000 becomes 1600x900, and 1600x800 becomes 1422x800 because
            // integer division truncates.
            if (height < width * it.getY() / it.getX()) {
                setMeasuredDimension(height * it.getX() / it.getY(), height)
            } else {
                setMeasuredDimension(width, width * it.getY() / it.getX())
            }
        }
    }
}
