/*
 * Shows the same two-bitmap share view as the fixed variant, but over layout_share_activitys_view,
 * and it is also measured at 1080 pixels wide. Its resize changes the image view's existing margin
 * params in place rather than replacing them. Only the left and bottom margins change, and the top
 * and right ones stay as the layout set them. ShareViewBuilder holds the bitmaps until build and
 * applies resizes at once.
 */
package com.belvatia.activity.shareview

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.belvatia.activity.R
import com.belvatia.activity.shareview.base.BaseShareView
import com.belvatia.activity.shareview.base.Mode

class ShareView(context: Context) : BaseShareView(context, R.layout.layout_share_activitys_view) {

    private var imageTop: ImageView? = null
    private var imageBottom: ImageView? = null

    override fun bindViews(root: View) {
        imageTop = root.findViewById(R.id.image_top)
        imageBottom = root.findViewById(R.id.image_bottom)
    }

    override fun release() {

    }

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

    fun resizeBottomImage(width: Int, height: Int, marginLeft: Int, marginBottom: Int) {
        imageBottom?.let {
            (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = marginLeft
                bottomMargin = marginBottom
                this.width = width
                this.height = width
            }
        }
    }

    override fun getMode(): Mode {
        return Mode.FIXED
    }

    class ShareViewBuilder(context: Context) {

        /**
         * The view is created with the builder, so resizes reach it before build applies the
         * bitmaps.
         */
        private val view = ShareView(context)
        private var bottomBitmap: Bitmap? = null
        private var topBitmap: Bitmap? = null

        fun setTopBitmap(bitmap: Bitmap?): ShareViewBuilder {
            this.topBitmap = bitmap
            return this
        }

        fun setBottomBitmap(bitmap: Bitmap?): ShareViewBuilder {
            this.bottomBitmap = bitmap
            return this
        }

        fun resizeBottomImage(width: Int, height: Int, marginLeft: Int, marginBottom: Int): ShareViewBuilder {
            view.resizeBottomImage(width, height, marginLeft, marginBottom)
            return this
        }

        fun build(): ShareView {
            view.setTopBitmap(topBitmap)
            view.setBottomBitmap(bottomBitmap)
            return view
        }

    }
}
