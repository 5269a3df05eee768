/*
 * Scales pages by their distance from the center. The centered page is full size, shrinking
 * linearly to 0.9 at an offset of 0.1 page and staying at 0.9 beyond that.
 */
package com.belvatia.activity.widget.viewpager

import android.view.View
import androidx.viewpager.widget.ViewPager

class ScalePageTransformer : ViewPager.PageTransformer {

    private val minScale: Float = 0.9f

    override fun transformPage(page: View, position: Float) {
        if (position < -1 || position > 1) {
            page.scaleX = minScale
            page.scaleY = minScale
        } else if (position >= 0) {
            // For example, position 0.05 gives 0.95, and position 0.5 gives max(0.9, 0.5), which
            // is 0.9.
            val scale = Math.max(minScale, 1f - position)
            page.scaleX = scale
            page.scaleY = scale
        } else if (position < 0) {
            val scale = Math.max(minScale, 1f + position)
            page.scaleX = scale
            page.scaleY = scale
        }
    }
}
