/*
 * Adapts the Qiyu SDK's image loader interface to Glide. loadImage starts an asynchronous bitmap
 * load through GlideApp and passes the result to a ListenerTarget, which forwards success or
 * failure to the SDK listener. The synchronous variant returns null and loads nothing.
 */
package com.belvatia.activity.image.qiyu

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.belvatia.activity.image.glide.GlideApp
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader

class QiyuImageLoader(context: Context): UnicornImageLoader {

    /**
     * Binding Glide to the application context means these loads follow the app's lifecycle rather
     * than any Activity's.
     */
    private val appContext: Context = context.applicationContext

    override fun loadImage(uri: String, width: Int, height: Int, listener: ImageLoaderListener?) {
        // The requested width and height are not passed on, so SimpleTarget's default size makes
        // Glide load at the original size.
        GlideApp.with(appContext).asBitmap().load(uri).into(ListenerTarget(listener))
    }

    override fun loadImageSync(uri: String, width: Int, height: Int): Bitmap? = null

    class ListenerTarget(private val listener: ImageLoaderListener?): SimpleTarget<Bitmap>() {
        override fun onLoadFailed(errorDrawable: Drawable?) {
            // With a null listener, both outcomes are silently dropped.
            listener?.onLoadFailed(Exception("Qiyu image load failed!"))
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            listener?.onLoadComplete(resource)
        }
    }
}
