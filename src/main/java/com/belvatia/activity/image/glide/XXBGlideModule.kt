/*
 * Registers a Glide app module that swaps the loader for GlideUrl models, so network image bytes
 * arrive as InputStreams through OkHttp. The @GlideModule annotation lets Glide generate the
 * GlideApp API that the loader class uses.
 */
package com.belvatia.activity.image.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import okhttp3.OkHttpClient
import java.io.InputStream

/**
 * support ok http network
 * XXBGlideModule
 */
@GlideModule
class XXBGlideModule : AppGlideModule() {

    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry
    ) {
        // replace drops Glide's default loaders for this model and data pair. Every GlideUrl load
        // then goes through this client, which keeps OkHttp's default settings.
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(OkHttpClient.Builder().build())
        )
    }
}
