package com.belvatia.activity.image.large

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.belvatia.activity.image.glide.GlideApp
import com.belvatia.activity.image.index.ImageIndex
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import java.io.File

/** Makes the view that shows a downloaded image: a tiled zoomable view for a still, an ImageView for a GIF. */
class ImageViewFactory {

    /** initScaleType: one of SubsamplingScaleImageView's SCALE_TYPE_* values, or -1 to keep its default. */
    fun createView(context: Context, imageType: Int, file: File, initScaleType: Int): View {
        if (imageType == ImageIndex.TYPE_GIF) {
            return ImageView(context).also {
                it.scaleType = ImageView.ScaleType.FIT_CENTER
                GlideApp.with(context).load(file).into(it)
            }
        }
        return SubsamplingScaleImageView(context).also {
            if (initScaleType != -1) it.setMinimumScaleType(initScaleType)
        }
    }
}
