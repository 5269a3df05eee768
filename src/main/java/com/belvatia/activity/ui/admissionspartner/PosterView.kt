/*
 * Builds one poster page: it inflates its content into itself, loads url into poster_bg when url
 * is non-empty, and while measuring sizes itself and centres poster_ll with equal side margins;
 * setCornerRadius and setBitmap later change that same poster_bg.
 */
package com.belvatia.activity.ui.admissionspartner

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.belvatia.activity.R
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.image.base.ImageLoadScaleType
import com.belvatia.activity.utils.ScreenUtils
import com.makeramen.roundedimageview.RoundedImageView

class PosterView(context: Context,url: String, posterHeight: Int, posterWidth: Int) : ConstraintLayout(context) {

    init {
        val view =View.inflate(context, 2131493461,this)
        if (url.isNotEmpty()) {
            XXBImageLoader.instance.displayImageNoHolder(context,url, view.findViewById<RoundedImageView>(R.id.poster_bg), ImageLoadScaleType.TYPE_FIT_XY)
        }
    }

    var posterWidth = posterWidth
    var posterHeight = posterHeight

    private fun dpToPx(dp: Int): Int {
        val scale: Float = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 28 px.
        return (dp * scale + 0.5f).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (findViewById<RoundedImageView>(R.id.poster_bg).layoutParams != null && posterHeight != 0 && posterWidth != 0) { //如果圆角图片的宽高为0，则走onMeasure的流程
            // These set this view's own layout params, not poster_bg's; a zero width or height
            // leaves them unchanged.
            layoutParams.width = posterWidth
            layoutParams.height = posterHeight
        }
        //海报容器的左右外边距，使其水平居中
        if (findViewById<ConstraintLayout>(R.id.poster_ll).layoutParams != null) {
            if (findViewById<ConstraintLayout>(R.id.poster_ll).layoutParams is ViewGroup.MarginLayoutParams) {
                val marginLayoutParams =
                    findViewById<ConstraintLayout>(R.id.poster_ll).layoutParams as ViewGroup.MarginLayoutParams
                // Here posterWidth is converted from dp, e.g. a 1080 px screen with posterWidth
                // 300 at density 3 gives 540 − 450 = 90 px per side; set before super.onMeasure so
                // this pass uses them.
                val space = ScreenUtils.getScreenWidth()/ 2 - dpToPx(posterWidth) / 2
                marginLayoutParams.rightMargin = space
                marginLayoutParams.leftMargin = space
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setCornerRadius(radius: Float) {
        findViewById<RoundedImageView>(R.id.poster_bg).cornerRadius = radius
    }

    fun setBitmap(res: Bitmap) {
        findViewById<RoundedImageView>(R.id.poster_bg).setImageBitmap(res)
    }
}
