/*
 * Declares the image-loading contract that callers use without knowing which library backs it. Its
 * methods place a resource id or url into an ImageView, optionally rounded or circular, often with
 * a placeholder resource, and the scale type defaults to center crop. Other methods return a
 * Drawable or File through a callback instead. Context, url and view are nullable, so each
 * implementation decides what to do with null.
 */
package com.belvatia.activity.image.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import java.io.File

interface ImageLoader {

    fun displayResImage(context: Context?, resId: Int, view: ImageView?)

    fun displayImage(context: Context?, resId: Int, view: ImageView?, scaleType: ImageLoadScaleType = ImageLoadScaleType.TYPE_CENTER_CROP)

    fun displayRoundImage(context: Context?, url: String?, view: ImageView?, radius: Float, scaleType: ImageLoadScaleType = ImageLoadScaleType.TYPE_CENTER_CROP)

    fun displayImage(context: Context?, url: String?, view: ImageView?, resId: Int, scaleType: ImageLoadScaleType = ImageLoadScaleType.TYPE_CENTER_CROP)

    /**
     * This overload and the later one differ only by the placeholder Int. Since callback comes
     * after the defaulted scaleType, callers can pass it as a trailing lambda.
     */
    fun displayImageWithCallback(context: Context?, url: String?, view: ImageView?, @DrawableRes resId: Int, scaleType: ImageLoadScaleType = ImageLoadScaleType.TYPE_CENTER_CROP, callback: (Boolean) -> Unit)

    fun displayImageNoHolder(context: Context?, url: String?, view: ImageView?, scaleType: ImageLoadScaleType = ImageLoadScaleType.TYPE_CENTER_CROP)

    fun displayImageWithCallback(context: Context?, url: String?, view: ImageView?, scaleType: ImageLoadScaleType = ImageLoadScaleType.TYPE_CENTER_CROP, callback: (Boolean) -> Unit)

    /**
     * The Drawable handed to this callback is non-null, unlike the one in loadDrawable.
     */
    fun displayImageWithResult(context: Context?, url: String?, view: ImageView?, callback: (Boolean, Drawable) -> Unit)

    fun fetchDrawable(context: Context, url: String, callback: (Drawable) -> Unit)

    /**
     * The File here is non-null, whereas downloadImage's callback may receive null.
     */
    fun downloadFile(context: Context?, url: String?, callback: (Boolean,File) -> Unit)

    fun displayCircleImage(context: Context?, url: String?, view: ImageView?, resId: Int, scaleType: ImageLoadScaleType = ImageLoadScaleType.TYPE_CENTER_CROP)

    /**
     * This overload adds only the callback to the one above, so the callback is the only thing
     * that separates them at the call site.
     */
    fun displayCircleImage(context: Context?, url: String?, view: ImageView?, resId: Int, scaleType: ImageLoadScaleType = ImageLoadScaleType.TYPE_CENTER_CROP, callback: (Boolean) -> Unit)

    fun displayImage(context: Context?, url: String?, view: ImageView?, scaleType: ImageLoadScaleType = ImageLoadScaleType.TYPE_CENTER_CROP)

    fun displayLocalGif(context: Context?, resId: Int, imageView: ImageView?)

    fun loadDrawable(context: Context?, url: String?, imageView: ImageView?, callback: (Boolean, Drawable?) -> Unit)

    fun downloadImage(context: Context?, url: String?, callback: (Boolean, File?) -> Unit)

}
