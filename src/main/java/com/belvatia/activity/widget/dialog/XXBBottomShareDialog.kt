/*
 * A bottom sheet offering the WEIXIN and WEIXIN_CIRCLE share targets plus cancel. Content is
 * configured through setters, usually filled in by the nested Builder, before the dialog is shown.
 * A tap records an optional analytics event and picks one kind of content from the configured
 * fields. It then launches a Umeng ShareAction whose listener forwards to the caller's
 * UMShareListener, calls ShareCallback and dismisses. Share errors are also toasted on the main
 * thread.
 */
package com.belvatia.activity.widget.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class XXBBottomShareDialog(activity: BaseActivity) : XXBBaseBottomDialog(activity, R.layout.dialog_x_x_b_bottom_share) {
    private var title: String? = null
    private var description: String? = null
    private var url: String? = null
    private var imagePath: String? = null
    private var bitmap: Bitmap? = null
    private var compressStyle: UMImage.CompressStyle? = null
    private var imageFile: File? = null
    private var eventId: String? = null
    private var shareCallback: ShareCallback? = null
    private var shareListener: UMShareListener? = null
    /**
     * -1 means unset; shareTo replaces it with a default thumbnail when a web link is shared.
     */
    private var imageResId = -1
    /**
     * Image shared as a last resort when no other content is set; -1 disables that branch.
     */
    private var fallbackImageResId = -1

    fun setDescription(description: String?) {
        this.description = description
    }

    fun setImageResId(resId: Int) {
        imageResId = resId
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    fun setImagePath(imagePath: String?) {
        this.imagePath = imagePath
    }

    fun setEventId(eventId: String?) {
        this.eventId = eventId
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setFallbackImageResId(fallbackImageResId: Int) {
        this.fallbackImageResId = fallbackImageResId
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun setCompressStyle(compressStyle: UMImage.CompressStyle?) {
        this.compressStyle = compressStyle
    }

    fun setImageFile(imageFile: File?) {
        this.imageFile = imageFile
    }

    fun setShareCallback(shareCallback: ShareCallback?) {
        this.shareCallback = shareCallback
    }

    fun setShareListener(shareListener: UMShareListener?) {
        this.shareListener = shareListener
    }

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        // requireView() is the same view passed in here. The cancel control dismisses without
        // sharing and without calling shareCallback.
        requireView().findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener { shareTo(SHARE_MEDIA.WEIXIN) }
        requireView().findViewById<LinearLayout>(R.id.ll_wxcircle).setOnClickListener { shareTo(SHARE_MEDIA.WEIXIN_CIRCLE) }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    private fun shareTo(media: SHARE_MEDIA) {
        // The event name is built from eventId and the target. For example, eventId "42" gives
        // "SH_E_42" for WEIXIN and "SP_E_42" for WEIXIN_CIRCLE. An empty or null eventId records
        // nothing.
        var event: String? = null
        if (media == SHARE_MEDIA.WEIXIN) {
            if (!TextUtils.isEmpty(eventId)) {
                event = "SH_E_$eventId"
            }
        } else if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            if (!TextUtils.isEmpty(eventId))
                event = "SP_E_$eventId"
        }
        if (!TextUtils.isEmpty(event)) {
            MobclickAgent.onEvent(context, event)
        }
        // Wraps the optional shareListener so each callback is forwarded unchanged, with onError
        // also producing a toast.
        val listener = object : UMShareListener {
            override fun onCancel(share_media: SHARE_MEDIA) {
                shareListener?.onCancel(share_media)
            }

            override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                // The message falls back to toString(), so ToastErrorConsumer never gets null.
                // Observing on the main thread shows the toast there whichever thread reports the
                // error, and IgnoreErrorConsumer drops any error raised along the way.
                Observable.just(throwable.message ?: throwable.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ToastErrorConsumer, IgnoreErrorConsumer)
                shareListener?.onError(share_media, throwable)
            }

            override fun onResult(share_media: SHARE_MEDIA) {
                shareListener?.onResult(share_media)
            }

            override fun onStart(share_media: SHARE_MEDIA) {
                shareListener?.onStart(share_media)
            }
        }

        // Content is chosen by priority and the first match wins: url, imagePath, bitmap, an
        // existing imageFile, then fallbackImageResId. With both url and bitmap set, only the web
        // link is shared. With none set nothing is shared, yet the callback and dismiss below
        // still run.
        if (!TextUtils.isEmpty(url)) {
            val web = UMWeb(url)
            web.title = title
            web.description = description
            // The default thumbnail is written back into the field, so later shares from this
            // dialog reuse it.
            if (imageResId == -1) {
                imageResId = R.mipmap.x_x_b_bottom_share_dialog_291
            }
            // activity here is the fragment's host activity; the constructor argument is not kept
            // as a property of this class.
            val thumImage = UMImage(activity, imageResId)
            thumImage.compressFormat = Bitmap.CompressFormat.PNG
            web.setThumb(thumImage)
            ShareAction(activity).setPlatform(media)
                    .withMedia(web)
                    .setCallback(listener)
                    .share()
        } else if (!TextUtils.isEmpty(imagePath)) {
            val image = UMImage(activity, File(imagePath))
            // The same source serves as both image and thumbnail, as in the bitmap, imageFile and
            // fallback branches.
            image.setThumb(UMImage(activity, File(imagePath)))
            ShareAction(activity).setPlatform(media)
                    .withMedia(image)
                    .setCallback(listener)
                    .share()
        } else if (bitmap != null) {
            val image = UMImage(activity, bitmap)
            image.setThumb(UMImage(activity, bitmap))
            // compressStyle is applied only in this bitmap branch.
            compressStyle?.let {
                image.compressStyle = it
            }
            ShareAction(activity).setPlatform(media)
                    .withMedia(image)
                    .setCallback(listener)
                    .share()
        } else if (imageFile != null && imageFile?.exists() == true) {
            val image = UMImage(activity, imageFile)
            image.setThumb(UMImage(activity, imageFile))
            ShareAction(activity).setPlatform(media)
                    .withMedia(image)
                    .setCallback(listener)
                    .share()
        } else if (fallbackImageResId != -1) {
            val image = UMImage(activity, fallbackImageResId)
            image.setThumb(UMImage(activity, fallbackImageResId))
            ShareAction(activity).setPlatform(media)
                    .withMedia(image)
                    .setCallback(listener)
                    .share()
        }

        // Runs as soon as share() returns rather than from the share result callbacks, and also
        // when no branch above matched.
        shareCallback?.onFinished()
        dismiss()
    }

    /**
     * Notified once per share attempt, right before the dialog dismisses itself.
     */
    interface ShareCallback {
        fun onFinished()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Collects share settings and copies them into a new dialog in build. Only fields with a
     * with-method can be set here. imageResId, bitmap, compressStyle and shareCallback reach the
     * dialog at their defaults, -1 or null.
     */
    class Builder(private val activity: BaseActivity) {

        private var title: String? = null
        private var description: String? = null
        private var url: String? = null
        private var imagePath: String? = null
        private var eventId: String? = null
        private var imageResId = -1
        private var fallbackImageResId = -1
        private var bitmap: Bitmap? = null
        private var compressStyle: UMImage.CompressStyle? = null
        private var imageFile: File? = null
        private var shareCallback: ShareCallback? = null
        private var shareListener: UMShareListener? = null

        fun withTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun withDescription(description: String?): Builder {
            this.description = description
            return this
        }

        fun withUrl(url: String?): Builder {
            this.url = url
            return this
        }

        fun withImagePath(imagePath: String?): Builder {
            this.imagePath = imagePath
            return this
        }

        fun withEventId(eventId: String?): Builder {
            this.eventId = eventId
            return this
        }

        fun withFallbackImageResId(fallbackImageResId: Int): Builder {
            this.fallbackImageResId = fallbackImageResId
            return this
        }

        fun withImageFile(imageFile: File?): Builder {
            this.imageFile = imageFile
            return this
        }

        fun withShareListener(shareListener: UMShareListener?): Builder {
            this.shareListener = shareListener
            return this
        }

        /**
         * Each call creates a new dialog from the current builder values, so the builder can be
         * reused.
         */
        fun build(): XXBBottomShareDialog {
            val dialog = XXBBottomShareDialog(activity)
            dialog.setTitle(title)
            dialog.setDescription(description)
            dialog.setUrl(url)
            dialog.setImagePath(imagePath)
            dialog.setImageResId(imageResId)
            dialog.setFallbackImageResId(fallbackImageResId)
            dialog.setBitmap(bitmap)
            dialog.setCompressStyle(compressStyle)
            dialog.setImageFile(imageFile)
            dialog.setEventId(eventId)
            dialog.setShareCallback(shareCallback)
            dialog.setShareListener(shareListener)
            return dialog
        }

    }
}
