/*
 * Hosts a zoomable large-image view that is filled once a file-backed load finishes. load stores
 * the caller's callback and asks GlideImageLoader for the uri under this view's hashCode, so each
 * view has at most one request. Results pass through the ThreadedCallbacks proxy back into this
 * view's LoadCallback methods, which show the file and then forward to the caller. Detaching
 * cancels that request and drops the caller's callback.
 */
package com.belvatia.activity.image.large

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import androidx.core.net.toUri
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import java.io.File

/**
 * 加载大图的view
 */
class LargeImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs), ImageLoader.LoadCallback {

    private val loader: ImageLoader = GlideImageLoader(context)
    private val loaderCallback = ThreadedCallbacks.create(ImageLoader.LoadCallback::class.java, this)


    // 从窗口移除时删除的临时文件
    private val tempFiles = ArrayList<File>()
    private var imageView: SubsamplingScaleImageView? = null
    private var currentView: View? = null
    private val viewFactory = ImageViewFactory()

    // 大图加载回调
    private var callback: ImageLoader.LoadCallback? = null

    private fun showImage(requestId: Int, file: File) {
        // Only one content child is kept, so the previous one is removed before the new one is
        // added.
        currentView?.let {
            removeView(it)
        }
        currentView = viewFactory.createView(context, requestId, file, -1)
        addView(currentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        (currentView as? SubsamplingScaleImageView)?.let {
            imageView = it
            // Tile detail is set from DisplayMetrics.DENSITY_DEFAULT, which is 160.
            imageView?.setMinimumTileDpi(DisplayMetrics.DENSITY_DEFAULT)
            imageView?.setImage(ImageSource.uri(file.toUri()))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loader.cancel(hashCode())
        tempFiles.forEach { it.delete() }
        tempFiles.clear()
        // Cleared so that results arriving after detach are not forwarded to the caller.
        callback = null
    }

    fun load(uri: Uri, callback: ImageLoader.LoadCallback? = null) {
        this.callback = callback
        loader.load(hashCode(), uri, loaderCallback)
    }

    override fun onImageReady(requestId: Int, image: File) {
        showImage(requestId, image)
        callback?.onImageReady(requestId, image)
    }

    override fun onFileReady(image: File) {
        callback?.onFileReady(image)
    }

    override fun onLoadError(error: Exception) {
        callback?.onLoadError(error)
    }
}
