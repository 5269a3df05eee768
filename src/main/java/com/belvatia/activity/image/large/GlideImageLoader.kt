/*
 * Downloads images through Glide into local files and hands them to a LoadCallback, keeping one
 * Glide target per request id. load builds a CallbackFileTarget, clears any earlier target stored
 * under the same id, stores the new one and starts a download-only request into it. cancel just
 * clears the stored target.
 */
package com.belvatia.activity.image.large

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.request.transition.Transition
import com.belvatia.activity.image.index.ImageIndex
import com.belvatia.activity.image.glide.GlideApp
import com.belvatia.activity.image.glide.GlideRequests
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class GlideImageLoader(context: Context, client: OkHttpClient? = null) : ImageLoader {
    private val glideRequests: GlideRequests = GlideApp.with(context)
    /**
     * Maps each request id to its live target, so a second load with the same id replaces and
     * clears the first.
     */
    private val targets = ConcurrentHashMap<Int, UriKeyedTarget>()

    private class CallbackFileTarget(
        private val callback: ImageLoader.LoadCallback,
        uri: Uri,
        key: String
    ): UriKeyedTarget(key) {

        override fun onLoadFailed(drawable: Drawable?) {
            super.onLoadFailed(drawable)
            // The error carries no cause or message, so callers only learn that the load failed.
            callback.onLoadError(RuntimeException())
        }

        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
            super.onResourceReady(resource, transition)
            callback.onImageReady(ImageIndex.fromFile(resource), resource)
            callback.onFileReady(resource)
        }
    }

    override fun load(requestId: Int, uri: Uri, callback: ImageLoader.LoadCallback) {
        val target = CallbackFileTarget(callback, uri, uri.toString())
        // Must run before putTarget, otherwise removeTarget would take out and clear the target
        // just created.
        removeTarget(requestId)
        putTarget(requestId, target)
        startRequest(uri, target)
    }

    override fun cancel(requestId: Int) {
        removeTarget(requestId)
    }

    private fun removeTarget(requestId: Int) {
        targets.remove(requestId)?.let {
            glideRequests.clear(it)
        }
    }

    private fun startRequest(uri: Uri, target: UriKeyedTarget) {
        glideRequests.downloadOnly().load(uri).into(target)
    }

    private fun putTarget(requestId: Int, target: UriKeyedTarget) {
        targets[requestId] = target
    }

}
