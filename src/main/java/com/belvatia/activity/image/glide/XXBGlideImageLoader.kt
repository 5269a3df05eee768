/*
 * Loads images into ImageViews through Glide's generated GlideApp API, and also fetches drawables
 * and downloads files with callbacks. Except fetchDrawable, every public method reaches
 * runWhenAlive, directly or by delegation. That drops the call for a null context or a destroyed
 * FragmentActivity. The view methods then return early on a null view, build a request with
 * placeholder, error and fallback drawables, pass it through applyScaleType, and hand it to a
 * target. Callback variants use hand-written targets with a resolved flag, so each target invokes
 * its callback at most once. displayImageWithResult and downloadFile only adapt the results of
 * loadDrawable and downloadImage.
 */
package com.belvatia.activity.image.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.belvatia.activity.R
import com.belvatia.activity.image.base.ImageLoadScaleType
import com.belvatia.activity.image.base.ImageLoader
import com.belvatia.activity.image.target.SizedTarget
import com.belvatia.activity.image.transform.GlideRoundTransform
import java.io.File

/**
 * Glide 4 网络加载实现
 * XXBGlideImageLoader
 */
class XXBGlideImageLoader : ImageLoader {

    /**
     * context 为空或 FragmentActivity 已销毁时不加载图片
     */
    private fun runWhenAlive(context: Context?, block: (Context) -> Unit) {
        // A null context ends the call silently, so callback-based callers never hear back.
        if (context == null) return

        // Only FragmentActivity is checked for destruction. Any other Context, including a plain
        // Activity, runs block without a lifecycle check.
        if (context is FragmentActivity) {
            if (!context.isDestroyed) {
                block.invoke(context)
            }
        } else {
            block.invoke(context)
        }
    }

    /**
     * Passes each loaded drawable to callback. Only onResourceReady is overridden here, so a
     * failed load never reaches callback; sizing and the rest of Target come from SizedTarget.
     */
    internal class DrawableTarget(private val callback: (Drawable) -> Unit) : SizedTarget<Drawable>() {

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            callback.invoke(resource)
        }
    }

    override fun fetchDrawable(
        context: Context,
        url: String,
        callback: (Drawable) -> Unit
    ) {
        // This load skips runWhenAlive, so the caller must pass a live context. Through
        // DrawableTarget, callback runs on success only.
        GlideApp.with(context).load(url).into(DrawableTarget(callback))
    }

    override fun displayRoundImage(context: Context?, url: String?, imageView: ImageView?, radius: Float, scaleType: ImageLoadScaleType) {
        runWhenAlive(context) {
            // return@runWhenAlive leaves only the lambda, so nothing is loaded and no error is
            // shown.
            if (imageView == null) return@runWhenAlive

            // One drawable covers all three Glide states: placeholder while loading, error when
            // the load fails, and fallback when url is null.
            val builder = GlideApp.with(it).load(url).placeholder(R.drawable.bg_common_holder)
                .error(R.drawable.bg_common_holder)
                .fallback(R.drawable.bg_common_holder)

            applyScaleType(builder, scaleType)

            // radius goes unchanged to GlideRoundTransform; the transform is added after the scale
            // type.
            builder.transform(GlideRoundTransform(radius)).into(imageView)
        }

    }

    override fun displayImage(context: Context?, url: String?, imageView: ImageView?, holderRes: Int, scaleType: ImageLoadScaleType) {
        runWhenAlive(context) {
            if (imageView == null) return@runWhenAlive

            // The caller's holderRes serves as placeholder, error and fallback alike.
            val builder = GlideApp.with(it).load(url).placeholder(holderRes)
                .error(holderRes)
                .fallback(holderRes)

            applyScaleType(builder, scaleType)

            builder.into(imageView)
        }
    }

    override fun displayImageNoHolder(context: Context?, url: String?, imageView: ImageView?, scaleType: ImageLoadScaleType) {
        runWhenAlive(context) {
            if (imageView == null) return@runWhenAlive

            // With no placeholder, error or fallback, the view shows no drawable while loading or
            // after a failure.
            val builder = GlideApp.with(it).load(url)

            applyScaleType(builder, scaleType)

            builder
                .into(imageView)
        }
    }

    override fun displayImage(context: Context?, resId: Int, imageView: ImageView?, scaleType: ImageLoadScaleType) {
        runWhenAlive(context) {
            if (imageView == null) return@runWhenAlive

            val builder = GlideApp.with(it).load(resId).placeholder(R.drawable.bg_common_holder)
                .error(R.drawable.bg_common_holder)
                .fallback(R.drawable.bg_common_holder)

            applyScaleType(builder, scaleType)

            builder.into(imageView)
        }
    }

    /**
     * Loads the resource as is, with no placeholder and no scale type.
     */
    override fun displayResImage(context: Context?, resId: Int, view: ImageView?) {
        runWhenAlive(context) {
            if (view == null) return@runWhenAlive

            GlideApp.with(it).load(resId).into(view)
        }
    }

    override fun displayLocalGif(context: Context?, resId: Int, imageView: ImageView?) {
        runWhenAlive(context) {
            if (imageView == null) return@runWhenAlive

            // asGif decodes the resource as an animated GIF; a resource that is not a GIF fails to
            // decode.
            GlideApp.with(it).asGif().load(resId).into(imageView)
        }
    }

    override fun displayImage(context: Context?, url: String?, imageView: ImageView?, scaleType: ImageLoadScaleType) {
        runWhenAlive(context) {
            if (imageView == null) return@runWhenAlive

            val builder = GlideApp.with(it).load(url).placeholder(R.drawable.bg_common_holder)
                .error(R.drawable.bg_common_holder)
                .fallback(R.drawable.bg_common_holder)

            applyScaleType(builder, scaleType)

            builder.into(imageView)
        }
    }

    override fun displayImageWithCallback(
        context: Context?,
        url: String?,
        imageView: ImageView?,
        scaleType: ImageLoadScaleType,
        callback: (Boolean) -> Unit
    ) {
        // Delegates with the common holder drawable as holderRes.
        displayImageWithCallback(context, url, imageView, R.drawable.bg_common_holder, scaleType, callback)
    }

    override fun displayImageWithCallback(
        context: Context?,
        url: String?,
        imageView: ImageView?,
        holderRes: Int,
        scaleType: ImageLoadScaleType,
        callback: (Boolean) -> Unit
    ) {
        runWhenAlive(context) {
            if (imageView == null) return@runWhenAlive

            val builder = GlideApp.with(it).load(url).placeholder(holderRes)
                .error(holderRes)
                .fallback(holderRes)

            applyScaleType(builder, scaleType)

            // CustomViewTarget takes its size from imageView but does not set the drawable itself,
            // so both callbacks below set it.
            builder.into(object : CustomViewTarget<ImageView, Drawable>(imageView) {

                // Set by whichever result arrives first, so callback runs at most once for this
                // target.
                private var resolved = false

                // Clearing the request does nothing here, so the last drawable stays on the view.
                override fun onResourceCleared(placeholder: Drawable?) = Unit

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    if (resolved) return

                    resolved = true

                    imageView.setImageDrawable(resource)
                    callback.invoke(true)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    if (resolved) return

                    resolved = true

                    // errorDrawable is the holderRes drawable, for a failed load and for a null
                    // url alike, since both error and fallback use holderRes.
                    imageView.setImageDrawable(errorDrawable)
                    callback.invoke(false)
                }
            })
        }
    }

    override fun loadDrawable(context: Context?, url: String?, imageView: ImageView?, callback: (Boolean, Drawable?) -> Unit) {
        runWhenAlive(context) {
            if (imageView == null) return@runWhenAlive

            // ImageViewTarget also calls setResource(null) when a load starts, fails or is
            // cleared. callback runs only on a result: true with the drawable, false on failure.
            // This target never puts the drawable on imageView.
            GlideApp.with(it).load(url).into(object : ImageViewTarget<Drawable>(imageView) {
                override fun setResource(resource: Drawable?) {
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // super runs ImageViewTarget's own handling, which ends in the empty
                    // setResource, before callback sees the result.
                    super.onResourceReady(resource, transition)
                    callback.invoke(true, resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    callback.invoke(false, errorDrawable)
                }

            })
        }
    }

    // The same load as loadDrawable, for callers that need a drawable.
    override fun displayImageWithResult(context: Context?, url: String?, view: ImageView?, callback: (Boolean, Drawable) -> Unit) {
        // loadDrawable sets no error drawable, so a failure arrives as (false, null) and is
        // dropped here. In practice callback only ever sees (true, drawable).
        loadDrawable(context, url, view) { ok, drawable -> if (drawable != null) callback.invoke(ok, drawable) }
    }

    // The same download as downloadImage; a failure passes the empty file.
    override fun downloadFile(context: Context?, url: String?, callback: (Boolean, File) -> Unit) {
        // A failure arrives as (false, null) and becomes (false, File("")); a success passes
        // (true, resource). ok is also forced to false if file is null.
        downloadImage(context, url) { ok, file -> callback.invoke(ok && file != null, file ?: File("")) }
    }

    override fun downloadImage(context: Context?, url: String?, callback: (Boolean, File?) -> Unit) {
        runWhenAlive(context) {
            // downloadOnly fetches the source into Glide's disk cache and yields the File. No view
            // is involved, so Target is implemented by hand.
            GlideApp.with(it).downloadOnly().load(url).into(object : Target<File> {
                // Glide stores the request here through setRequest and reads it back through
                // getRequest to track or clear it.
                private var request: Request? = null
                // Guards callback so a late second result cannot invoke it again.
                private var resolved = false

                override fun getRequest() = request

                override fun setRequest(request: Request?) {
                    this.request = request
                }

                override fun getSize(cb: SizeReadyCallback) {
                    // SIZE_ORIGINAL asks for the source at full size, with no downscaling.
                    cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                }

                override fun onStart() {
                    //ignore
                }

                override fun onStop() {
                    //ignore
                }

                override fun onDestroy() {
                    //ignore
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    //ignore
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    if (resolved) return

                    resolved = true
                    callback.invoke(false, null)
                }

                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    if (resolved) return

                    resolved = true
                    callback.invoke(true, resource)
                }

                // Nothing to remove, since getSize answers at once and keeps no callback.
                override fun removeCallback(cb: SizeReadyCallback) {
                    //ignore
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    //ignore
                }

            })
        }
    }

    override fun displayCircleImage(context: Context?, url: String?, imageView: ImageView?, errorRes: Int, scaleType: ImageLoadScaleType) {
        runWhenAlive(context) {
            if (imageView == null) return@runWhenAlive

            // The placeholder is fixed while loading; errorRes covers both a failed load and a
            // null url.
            val builder = GlideApp.with(it).load(url)
                .placeholder(R.drawable.ic_image_placeholder).error(errorRes).fallback(errorRes)

            applyScaleType(builder, scaleType)

            // circleCrop is added after the scale type; the request goes straight into imageView
            // with no callback.
            builder.circleCrop().into(imageView)
        }
    }

    override fun displayCircleImage(
        context: Context?,
        url: String?,
        imageView: ImageView?,
        errorRes: Int,
        scaleType: ImageLoadScaleType,
        callback: (Boolean) -> Unit
    ) {
        runWhenAlive(context) {
            if (imageView == null) return@runWhenAlive

            val builder = GlideApp.with(it).load(url)
                .placeholder(R.drawable.ic_image_placeholder).error(errorRes).fallback(errorRes)

            applyScaleType(builder, scaleType)

            // Same once-only callback target as displayImageWithCallback, with the circular crop
            // applied before it.
            builder.circleCrop().into(object : CustomViewTarget<ImageView, Drawable>(imageView) {

                private var resolved = false

                override fun onResourceCleared(placeholder: Drawable?) = Unit

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    if (resolved) return

                    resolved = true

                    imageView.setImageDrawable(resource)
                    callback.invoke(true)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    if (resolved) return

                    resolved = true

                    imageView.setImageDrawable(errorDrawable)
                    callback.invoke(false)
                }
            })

        }

    }

    /**
     * Only TYPE_CENTER_CROP adds a transformation; any other value leaves builder as it came.
     * Callers go on using their own builder rather than the return value.
     */
    private fun <T> applyScaleType(builder: GlideRequest<T>, type: ImageLoadScaleType): GlideRequest<T> {
        when (type) {
            ImageLoadScaleType.TYPE_CENTER_CROP -> {
                builder.centerCrop()
            }
        }

        return builder
    }
}
