package com.belvatia.activity.image

import com.belvatia.activity.image.base.ImageLoader
import com.belvatia.activity.image.glide.XXBGlideImageLoader

class XXBImageLoader(private val loader: ImageLoader): ImageLoader by loader {

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls build only one
         * Glide-backed instance.
         */
        private val instanceLazy = lazy {
            XXBImageLoader(XXBGlideImageLoader())
        }

        val instance: XXBImageLoader
            get() = instanceLazy.value
    }
}
