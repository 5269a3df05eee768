/*
 * Fills a fixed-mode share card about a scholarship: date, a text built from two money strings,
 * user name and avatar, and a QR code. The Builder stores the values and pushes them into the view
 * in build. It ends with setUser, whose avatar load reports prepared or failed to the callback set
 * just before.
 */
package com.belvatia.activity.shareview

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.image.ImageLoader
import com.belvatia.activity.shareview.base.BaseShareView
import com.belvatia.activity.shareview.base.IShareView
import com.belvatia.activity.shareview.base.Mode

class ScholarShipShareView(context: Context) : BaseShareView(context, R.layout.layout_scholarship_share_view) {

    private var shareContent: TextView? = null
    private var avatar: ImageView? = null
    private var name: TextView? = null
    private var date: TextView? = null
    private var qrCode: ImageView? = null

    /**
     * Read only when the avatar load finishes, so it has to be set before setUser, as build does.
     */
    private var loadCallback: IShareView.ILoadCallback? = null

    override fun bindViews(view: View) {
        shareContent = view?.findViewById(R.id.mContent)
        date = view?.findViewById(R.id.tv_date)
        avatar = view?.findViewById(R.id.mIvUserAvatar)
        name = view?.findViewById(R.id.mTvUserName)
        qrCode = view?.findViewById(R.id.iv_qr_code)
    }

    override fun getMode(): Mode {
        return Mode.FIXED
    }

    fun setDate(year: Int, month: Int, day: Int) {
        date?.text = context.getString(R.string.share_date_text, year, month, day)
    }

    /**
     * Both strings go into share_scholarship_content as format arguments; if setMoney was never
     * called, they arrive as null.
     */
    fun setShareContent(currentMoney: String?, totalMoney: String?) {
        val content = context.getString(R.string.share_scholarship_content, currentMoney, totalMoney)
        shareContent?.text = content
    }

    /**
     * Unlike the other share views, this does not skip a null bitmap but hands it to
     * setImageBitmap.
     */
    fun setQRCode(code: Bitmap?) {
        qrCode?.setImageBitmap(code)
    }

    /**
     * The this. prefix is needed because the parameters share the names of the avatar and name
     * fields. The load result, not this call, signals that the card is ready.
     */
    fun setUser(avatar: String?, name: String?) {
        this.name?.text = name
        ImageLoader.loadAvatarWithCallback(context, this.avatar, avatar, object : ImageLoader.ILoadedCallback {

            override fun onLoadSuccess() {
                loadCallback?.prepared(this@ScholarShipShareView)
            }

            override fun onLoadFailed() {
                loadCallback?.failed()
            }
        })
    }

    fun setCallback(callback: IShareView.ILoadCallback?) {
        loadCallback = callback
    }

    class Builder(private val mContext: Context) {

        /**
         * There is one view per Builder, created here; repeated build calls refill and return the
         * same instance.
         */
        private val shareView = ScholarShipShareView(mContext)
        private var year: Int = 0
        private var month: Int = 0
        private var day: Int = 0
        private var currentMoney: String? = null
        private var totalMoney: String? = null
        private var avatarUrl: String? = null
        private var userName: String? = null
        private var code: Bitmap? = null
        private var callback: IShareView.ILoadCallback? = null

        fun setDate(year: Int, month: Int, day: Int): Builder {
            this.year = year
            this.month = month
            this.day = day
            return this
        }

        fun setMoney(currentMoney: String, totalMoney: String): Builder {
            this.currentMoney = currentMoney
            this.totalMoney = totalMoney
            return this
        }

        fun setAccount(avatar: String?, name: String): Builder {
            this.avatarUrl = avatar
            this.userName = name
            return this
        }

        fun setQRCode(code: Bitmap?): Builder {
            this.code = code
            return this
        }

        fun setCallback(callback: IShareView.ILoadCallback): Builder {
            this.callback = callback
            return this
        }

        /**
         * The date defaults to 0, 0, 0 if setDate was not called.
         */
        fun build(): ScholarShipShareView {
            shareView.setDate(year, month, day)
            shareView.setShareContent(currentMoney, totalMoney)
            shareView.setCallback(callback)
            shareView.setQRCode(code)
            shareView.setUser(avatarUrl, userName)
            return shareView
        }

    }

}
