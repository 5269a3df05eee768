package com.belvatia.activity.image.large

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

/** A Glide target for a downloaded file, known by the key (the uri) it was asked for. */
abstract class UriKeyedTarget(val key: String) : CustomTarget<File>() {

    override fun onResourceReady(resource: File, transition: Transition<in File>?) {}

    override fun onLoadFailed(errorDrawable: Drawable?) {}

    override fun onLoadCleared(placeholder: Drawable?) {}
}
