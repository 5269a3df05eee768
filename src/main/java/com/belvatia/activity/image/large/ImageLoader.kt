/*
 * Contract for loading an image under a caller-chosen request id and cancelling it, with results
 * delivered through LoadCallback.
 */
package com.belvatia.activity.image.large

import android.net.Uri
import java.io.File

interface ImageLoader {
    interface LoadCallback {
        fun onImageReady(requestId: Int, image: File)
        fun onFileReady(image: File)
        fun onLoadError(error: Exception)
    }

    fun load(requestId: Int, uri: Uri, callback: LoadCallback)

    fun cancel(requestId: Int)
}
