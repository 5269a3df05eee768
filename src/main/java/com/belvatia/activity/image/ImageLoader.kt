package com.belvatia.activity.image

import android.content.Context
import android.widget.ImageView
import com.belvatia.activity.R

/** Short image calls of the older screens, on the app's Glide loader (XXBImageLoader). */
object ImageLoader {

    interface ILoadedCallback {
        fun onLoadSuccess()
        fun onLoadFailed()
    }

    @JvmStatic
    fun loadImage(context: Context?, view: ImageView?, url: String?) {
        XXBImageLoader.instance.displayImageNoHolder(context, url, view)
    }

    /** With holderRes shown while loading and on failure; none when null. */
    @JvmStatic
    fun loadImageWithHolder(context: Context?, view: ImageView?, url: String?, holderRes: Int?) {
        if (holderRes == null) loadImage(context, view, url)
        else XXBImageLoader.instance.displayImage(context, url, view, holderRes)
    }

    /** A round avatar, the default avatar while loading and when there is none. */
    @JvmStatic
    fun loadAvatar(context: Context?, view: ImageView?, url: String?) {
        XXBImageLoader.instance.displayCircleImage(context, url, view, R.drawable.ic_student_default_avatar)
    }

    @JvmStatic
    fun loadAvatarWithCallback(context: Context?, view: ImageView?, url: String?, callback: ILoadedCallback?) {
        XXBImageLoader.instance.displayCircleImage(context, url, view, R.drawable.ic_student_default_avatar) { ok ->
            if (ok) callback?.onLoadSuccess() else callback?.onLoadFailed()
        }
    }
}
