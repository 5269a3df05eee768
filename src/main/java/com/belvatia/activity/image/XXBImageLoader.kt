/*
 * Wraps another ImageLoader and forwards every interface call to it through Kotlin delegation. It
 * adds one suspend lookup in Glide's disk cache, which runs on the IO dispatcher. The companion
 * builds one shared instance around XXBGlideImageLoader the first time it is read.
 */
package com.belvatia.activity.image

import android.content.Context
import com.belvatia.activity.image.base.ImageLoader
import com.belvatia.activity.image.glide.XXBGlideImageLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class XXBImageLoader(private val loader: ImageLoader): ImageLoader by loader {

    /** The file of url in Glide's disk cache, or "" when it isn't cached; nothing is downloaded. */
    suspend fun syncGetCachePath(context: Context, url: String): String = withContext(Dispatchers.IO) {
        var future: FutureTarget<File>? = null
        try {
            // Because of onlyRetrieveFromCache(true), a cache miss makes get throw, and the catch
            // then returns the fallback.
            future = Glide.with(context.applicationContext).downloadOnly().load(url).onlyRetrieveFromCache(true).submit()
            future.get().absolutePath
        } catch (e: Exception) {
            ""
        } finally {
            // Clearing the target releases the Glide request, whether get returned or threw.
            future?.let { Glide.with(context.applicationContext).clear(it) }
        }
    }

    companion object {
        private val instanceLazy = lazy {
            XXBImageLoader(XXBGlideImageLoader())
        }

        val instance: XXBImageLoader
            get() = instanceLazy.value
    }
}
