package com.belvatia.activity.utils

import android.app.Activity
import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import com.belvatia.activity.widget.dialog.BottomShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.BaseMediaObject
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import java.io.File

/**
 * Shares a link, an image file, an image url, a drawable or a bitmap: straight to the platform
 * when one is given, else through the bottom share dialog where the user picks it. A finishing
 * activity shares nothing. The tag names the share page ("Meiri", "Daka", "Yaoqing") and is not
 * sent anywhere.
 */
object ShareHelper {

    /** A web link with its title, description and thumbnail url (none when empty). */
    fun share(activity: Activity, title: String, description: String, url: String, thumb: String?,
              platform: SHARE_MEDIA?, listener: UMShareListener? = null) {
        if (activity.isFinishing) return
        if (platform == null) {
            shareDialog(activity, title, description, url, listener)
            return
        }
        val web = UMWeb(url).apply {
            setTitle(title)
            setDescription(description)
            if (!thumb.isNullOrEmpty()) setThumb(UMImage(activity, thumb))
        }
        send(activity, web, platform, listener)
    }

    /** An image file. */
    fun share(activity: Activity, title: String, file: File, listener: UMShareListener?, tag: String = "",
              platform: SHARE_MEDIA? = null) = shareImage(activity, title, file, listener, tag, platform)

    /** A drawable resource. */
    fun share(activity: Activity, @DrawableRes imageRes: Int, platform: SHARE_MEDIA?) {
        if (activity.isFinishing) return
        if (platform == null) {
            BottomShareDialog.Builder(activity).setImageResource(imageRes).build().show()
        } else {
            send(activity, UMImage(activity, imageRes), platform, null)
        }
    }

    /** An image file. */
    fun shareImage(activity: Activity, title: String, file: File, listener: UMShareListener?, tag: String = "",
                   media: SHARE_MEDIA? = null) {
        if (activity.isFinishing) return
        if (media == null) {
            BottomShareDialog.Builder(activity).setTitle(title).setFile(file).setListener(listener).build().show()
        } else {
            send(activity, UMImage(activity, file), media, listener)
        }
    }

    /** An image on the web, to the given platform. */
    fun shareImage(activity: Activity, imageUrl: String, platform: SHARE_MEDIA) {
        if (activity.isFinishing) return
        send(activity, UMImage(activity, imageUrl), platform, null)
    }

    /** A bitmap (also its own thumbnail), to the given platform. */
    fun shareBitmap(activity: Activity, bitmap: Bitmap, platform: SHARE_MEDIA, listener: UMShareListener?) =
        ShareUtils.shareBitmap(activity, bitmap, platform, listener)

    /** A web link through the bottom share dialog. */
    fun shareDialog(activity: Activity, title: String, description: String, url: String, listener: UMShareListener?) =
        ShareUtils.shareLink(activity, title, description, url, listener)

    private fun send(activity: Activity, media: BaseMediaObject, platform: SHARE_MEDIA, listener: UMShareListener?) {
        ShareAction(activity).setPlatform(platform).withMedia(media).setCallback(listener).share()
    }
}
