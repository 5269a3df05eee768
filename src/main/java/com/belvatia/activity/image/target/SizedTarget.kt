/*
 * Base Glide target that keeps the request Glide assigns and reports a fixed size. Its lifecycle
 * and load callbacks are empty, leaving subclasses to override only what they need, including
 * delivery of the resource.
 */
package com.belvatia.activity.image.target

import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.util.Util

abstract class SizedTarget<K> : Target<K> {

    private var request: Request? = null

    private var width: Int = Target.SIZE_ORIGINAL
    private var height: Int = Target.SIZE_ORIGINAL

    override fun setRequest(request: Request?) {
        this.request = request
    }

    override fun getSize(cb: SizeReadyCallback) {
        // Glide's check accepts positive values or SIZE_ORIGINAL, so the defaults pass. If the
        // check fails, the callback is not called and the request never receives a size.
        if (!Util.isValidDimensions(width, height)) {
            Log.e("XXBSimpleTarget", "size error")
            return
        }
        cb.onSizeReady(width, height)
    }

    override fun getRequest(): Request? = request

    override fun onStop() {}

    override fun onLoadStarted(placeholder: Drawable?) {}

    /**
     * Nothing needs removing because getSize answers at once and stores no callback.
     */
    override fun removeCallback(cb: SizeReadyCallback) {}

    override fun onDestroy() {}

    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onLoadFailed(errorDrawable: Drawable?) {}

    override fun onStart() {}
}
