package com.belvatia.activity.utils

import android.app.Activity
import android.graphics.Bitmap
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import org.json.JSONObject
import java.io.File

/**
 * Shares a poster or card image: straight to a platform when one is named, otherwise through the
 * share panel (ShareUtils). source names the screen the share comes from in the "share_image"
 * event.
 */
object ShareHelper {

    fun shareImage(activity: Activity, title: String, file: File, listener: UMShareListener?, source: String = "", media: SHARE_MEDIA? = null) {
        if (activity.isFinishing) return
        SensorsAnalyticsHelper.trackEvent("share_image", JSONObject().put("source", source).put("platform", media?.name ?: ""))
        if (media == null) {
            ShareUtils.shareImageFile(activity, title, file, listener)
            return
        }
        val image = UMImage(activity, file)
        image.setThumb(UMImage(activity, file))
        ShareAction(activity).setPlatform(media).withMedia(image).setCallback(listener).share()
    }

    /** Shares an image that is given by its address. */
    fun shareImage(activity: Activity, imageUrl: String, media: SHARE_MEDIA) {
        if (activity.isFinishing) return
        val image = UMImage(activity, imageUrl)
        image.setThumb(UMImage(activity, imageUrl))
        ShareAction(activity).setPlatform(media).withMedia(image).share()
    }

    fun share(activity: Activity, title: String, file: File, listener: UMShareListener?, source: String, media: SHARE_MEDIA?) {
        shareImage(activity, title, file, listener, source, media)
    }

    fun shareBitmap(activity: Activity, bitmap: Bitmap, media: SHARE_MEDIA, listener: UMShareListener?) {
        ShareUtils.shareBitmap(activity, bitmap, media, listener)
    }
}
