/*
 * Fills the unlock share layout and tells a ShareCallback when its images have loaded. A Builder
 * gathers the title, QR bitmap, text, account name and two image URLs, then build pushes them into
 * the views found by bindViews. The view setters use safe calls, so they do nothing for a view
 * field that is still null. setAccountAndCover chains two loads, avatar first and then cover.
 * Success of the cover load reaches the callback as onAttached and failure as onFinished, and
 * release drops the callback.
 */
package com.belvatia.activity.shareview

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.shareview.base.BaseShareView
import com.belvatia.activity.shareview.base.Mode
import com.belvatia.activity.shareview.base.ShareView

class UnlockShareView(context: Context): BaseShareView(context, R.layout.layout_share_view_node_unlock) {

    private var callback: ShareView.ShareCallback? = null

    private var coverView: ImageView? = null
    private var qrCodeView: ImageView? = null
    private var accountView: TextView? = null
    private var avatarView: ImageView? = null
    private var titleView: TextView? = null
    private var contentView: TextView? = null

    /**
     * findViewById leaves a field null when the layout lacks that id, and the matching setter then
     * silently does nothing.
     */
    override fun bindViews(rootView: View) {
        coverView = rootView.findViewById(R.id.cover)
        contentView = rootView.findViewById(R.id.content)
        qrCodeView = rootView.findViewById(R.id.qrCode)
        accountView = rootView.findViewById(R.id.account)
        avatarView = rootView.findViewById(R.id.avatar)
        titleView = rootView.findViewById(R.id.title)
    }

    override fun release() {
        callback = null
    }

    override fun getMode(): Mode = Mode.FIXED

    fun setTitle(title: String) {
        // For example, "Math" becomes 《Math》, and the builder's default empty title gives 《》.
        titleView?.text = "《$title》"
    }

    fun setQrCode(image: Bitmap?) {
        qrCodeView?.setImageBitmap(image)
    }

    fun setContent(content: String?) {
        contentView?.text = content
    }

    fun setCallback(callback: ShareView.ShareCallback?) {
        this.callback = callback
    }

    // The cover is loaded only after the avatar load has finished; the callback reports the cover result.
    fun setAccountAndCover(accountName: String?, avatarUrl: String?, coverUrl: String?) {
        accountView?.text = accountName
        // The avatar's own result is ignored: the cover load starts once it ends, whether it
        // succeeded or not.
        XXBImageLoader.instance.displayImageWithCallback(context, avatarUrl, avatarView, R.drawable.ic_student_default_avatar) {
            // If coverView is null, neither onAttached nor onFinished is ever called.
            coverView?.let {
                // Inside this lambda it is the cover ImageView; in the inner lambda it is the
                // Boolean result of the load, and this is the UnlockShareView.
                XXBImageLoader.instance.displayImageWithCallback(it.context, coverUrl, it) {
                    if (it) {
                        callback?.onAttached(this)
                    } else {
                        callback?.onFinished()
                    }
                }
            }
        }
    }

    /**
     * The view is created eagerly when the Builder is constructed, so every build call returns the
     * same instance and starts its image loads again.
     */
    class Builder(context: Context) {
        private var title: String =""
        private var accountName: String? = null
        private var content: String? = null
        private var qrBitmap: Bitmap? = null
        private var coverUrl: String? = null
        private var imageUrl: String? = null
        private val shareView = UnlockShareView(context)

        private var callback: ShareView.ShareCallback? = null

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setQrCode(qrBitmap: Bitmap?): Builder {
            this.qrBitmap = qrBitmap
            return this
        }

        fun setContent(content: String?): Builder {
            this.content = content
            return this
        }

        /**
         * build passes coverUrl as the view's avatarUrl and imageUrl as its coverUrl.
         */
        fun setAccountAndCover(accountName: String?, coverUrl: String?, imageUrl: String?): Builder {
            this.accountName = accountName
            this.coverUrl = coverUrl
            this.imageUrl = imageUrl
            return this
        }

        fun setCallback(callback: ShareView.ShareCallback?): Builder {
            this.callback = callback
            return this
        }

        fun build(): UnlockShareView {
            shareView.setTitle(this.title)
            shareView.setQrCode(this.qrBitmap)
            shareView.setContent(this.content)
            // The callback is set before setAccountAndCover starts the loads, so the cover result
            // has a receiver.
            shareView.setCallback(this.callback)
            shareView.setAccountAndCover(accountName, coverUrl, imageUrl)
            return shareView
        }
    }

}
