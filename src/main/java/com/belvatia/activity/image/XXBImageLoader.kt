package com.belvatia.activity.image

import com.belvatia.activity.image.base.ImageLoader
import com.belvatia.activity.image.glide.XXBGlideImageLoader

class XXBImageLoader(private val loader: ImageLoader): ImageLoader by loader {

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls build only one
         * Glide-backed instance.
         */
        private val holder = lazy {
            XXBImageLoader(XXBGlideImageLoader())
        }

        val instance: XXBImageLoader
            get() = holder.value

        // The same loader, under the names the screens ask for it by.
        @get:JvmName("lazyInstance")
        val instanceLazy: XXBImageLoader
            get() = holder.value
        @get:JvmName("capitalInstance")
        val Instance: XXBImageLoader
            get() = holder.value

        fun getInstanceLazy(): XXBImageLoader = holder.value
    }
}
