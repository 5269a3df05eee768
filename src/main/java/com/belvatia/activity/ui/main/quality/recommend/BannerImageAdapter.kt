/*
 * Shows a list of image URLs as banner pages, each a full-size, centre-cropped ImageView that the
 * app's shared image loader fills.
 */
package com.belvatia.activity.ui.main.quality.recommend

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.image.XXBImageLoader
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter(images: List<String>) : BannerAdapter<String, BannerImageAdapter.ImageHolder>(images) {

    inner class ImageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    /**
     * Builds the view in code, with no layout file, so each page is a bare ImageView.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val imageView = ImageView(parent.context).apply {
            // MATCH_PARENT on both sides makes every image fill its banner page, and CENTER_CROP
            // trims the overflow.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder, data: String, position: Int, size: Int) {
        // The holder's context and the URL string go to the image loader, which fills the view.
        XXBImageLoader.instance.displayImage(holder.imageView.context, data, holder.imageView)
    }
}
