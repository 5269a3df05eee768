/*
 * Renders two bitmaps into the layout_share_view layout, measured at 1080 pixels wide, so that
 * BaseShareView.generate can draw it into one image. The nested Builder creates the view at once
 * and applies any resize straight away. It keeps the top and bottom bitmaps until build, which
 * sets them and returns that same view. A caller builds the view, then calls generate to get the
 * image.
 */
package com.belvatia.activity.shareview

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ImageView
import com.belvatia.activity.R
import com.belvatia.activity.shareview.base.BaseShareView
import com.belvatia.activity.shareview.base.Mode

class FixedShareView(context: Context) : BaseShareView(context, R.layout.layout_share_view) {

    private var imageTop: ImageView? = null
    private var imageBottom: ImageView? = null

    override fun bindViews(root: View) {
        imageTop = root.findViewById(R.id.image_top)
        imageBottom = root.findViewById(R.id.image_bottom)
    }

    override fun release() {

    }

    /**
     * A null bitmap leaves the current image in place, and so does having no bound image view.
     */
    fun setTopBitmap(bitmap: Bitmap?) {
        bitmap?.let {
            imageTop?.setImageBitmap(it)
        }
    }

    fun setBottomBitmap(bitmap: Bitmap?) {
        bitmap?.let {
            imageBottom?.setImageBitmap(it)
        }
    }

    fun resizeBottomImage(width: Int, height: Int, areaWidth: Int, margin: Int) {
        imageBottom?.let {
            // Fresh LinearLayout params replace whatever params the view had before.
            val params = LinearLayout.LayoutParams(width, height)
            params.gravity = Gravity.CENTER_HORIZONTAL
            // The horizontal margins centre the image in the band: areaWidth 1080 and width 900
            // give 90 on each side. Integer division drops the odd pixel, so areaWidth 1081 still
            // gives 90.
            params.setMargins((areaWidth - width) / 2, margin, (areaWidth - width) / 2, margin)
            it.layoutParams = params
        }
    }

    override fun getMode(): Mode {
        return Mode.FIXED
    }

    class Builder(context: Context) {

        /**
         * Each builder has one view, and every build call returns this same instance.
         */
        private val view = FixedShareView(context)
        private var bottomBitmap: Bitmap? = null
        private var topBitmap: Bitmap? = null

        fun setTopBitmap(bitmap: Bitmap?): Builder {
            this.topBitmap = bitmap
            return this
        }

        fun setBottomBitmap(bitmap: Bitmap?): Builder {
            this.bottomBitmap = bitmap
            return this
        }

        /**
         * Sizes the bottom image to width x height pixels inside a band areaWidth pixels wide,
         * with margin pixels above and below it.
         */
        fun resizeBottomImage(width: Int, height: Int, areaWidth: Int, margin: Int): Builder {
            view.resizeBottomImage(width, height, areaWidth, margin)
            return this
        }

        fun build(): FixedShareView {
            view.setTopBitmap(topBitmap)
            view.setBottomBitmap(bottomBitmap)
            return view
        }

    }
}
