package com.belvatia.activity.shareview

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CalligraphyWorkData
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.shareview.base.BaseShareView
import com.belvatia.activity.shareview.base.Mode
import com.belvatia.activity.shareview.base.ShareView

/**
 * The calligraphy work card: the photo of the child's work, the characters practised and the QR
 * code. It tells its callback once the photo has loaded.
 */
class CalligraphyShareView(context: Context) : BaseShareView(context, R.layout.view_calligraphy_share_view) {

    // Set by bindViews, which runs inside the base constructor, so these take no initializer.
    private lateinit var workView: ImageView
    private lateinit var wordsView: TextView
    private lateinit var qrCodeView: ImageView

    override fun bindViews(root: View) {
        workView = root.findViewById(R.id.iv_calligraphy_work)
        wordsView = root.findViewById(R.id.tv_calligraphy_words)
        qrCodeView = root.findViewById(R.id.iv_calligraphy_qr_code)
    }

    override fun getMode(): Mode = Mode.FIXED

    class Builder(private val context: Context) {

        private var work: CalligraphyWorkData? = null
        private var words: List<CourseCalligraphyBean.Word>? = null
        private var qrCode: Bitmap? = null
        private var callback: ShareView.ShareCallback? = null

        fun setWork(work: CalligraphyWorkData?) = apply { this.work = work }

        fun setWords(words: List<CourseCalligraphyBean.Word>?) = apply { this.words = words }

        fun setBitmap(qrCode: Bitmap?) = apply { this.qrCode = qrCode }

        fun setShareCallback(callback: ShareView.ShareCallback?) = apply { this.callback = callback }

        /** Builds the card and loads the work photo; the callback hears when it can be drawn. */
        fun show(): CalligraphyShareView {
            val view = CalligraphyShareView(context)
            view.wordsView.text = words?.joinToString("  ") { it.word } ?: ""
            qrCode?.let { view.qrCodeView.setImageBitmap(it) }
            val callback = callback
            XXBImageLoader.instance.displayImageWithCallback(context, work?.img, view.workView) { loaded ->
                if (loaded) callback?.onAttached(view) else callback?.onFinished()
            }
            return view
        }
    }
}
