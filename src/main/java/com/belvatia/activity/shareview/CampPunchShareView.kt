package com.belvatia.activity.shareview

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.Course
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.shareview.base.BaseShareView
import com.belvatia.activity.shareview.base.Mode
import com.belvatia.activity.shareview.base.ShareView
import com.makeramen.roundedimageview.RoundedImageView

/**
 * The camp punch card: the camp picture on top, the camp day, date and title, one row per course
 * learnt, the child's name and avatar and the QR code. It tells its callback once the avatar has
 * loaded, so the card is drawn with it.
 */
class CampPunchShareView(context: Context) : BaseShareView(context, R.layout.view_camp_punch_share_view) {

    // Set by bindViews, which runs inside the base constructor, so these take no initializer.
    private lateinit var topView: ImageView
    private lateinit var titleView: TextView
    private lateinit var dayView: TextView
    private lateinit var dateView: TextView
    private lateinit var coursesView: LinearLayout
    private lateinit var avatarView: RoundedImageView
    private lateinit var nameView: TextView
    private lateinit var qrCodeView: ImageView

    private var callback: ShareView.ShareCallback? = null

    override fun bindViews(root: View) {
        topView = root.findViewById(R.id.iv_camp_top)
        titleView = root.findViewById(R.id.tv_camp_title)
        dayView = root.findViewById(R.id.tv_camp_day)
        dateView = root.findViewById(R.id.tv_camp_date)
        coursesView = root.findViewById(R.id.ll_camp_courses)
        avatarView = root.findViewById(R.id.iv_camp_avatar)
        nameView = root.findViewById(R.id.tv_camp_name)
        qrCodeView = root.findViewById(R.id.iv_camp_qr_code)
    }

    override fun getMode(): Mode = Mode.FIXED

    override fun release() {
        callback = null
    }

    private fun setCourses(courses: List<Course>?) {
        coursesView.removeAllViews()
        courses?.forEach { course ->
            val row = TextView(context)
            row.textSize = 16f
            row.text = course.courseName
            coursesView.addView(row)
        }
    }

    private fun setAccount(name: String?, avatarUrl: String?) {
        nameView.text = name
        XXBImageLoader.instance.displayImageWithCallback(context, avatarUrl, avatarView, R.mipmap.default_avatar_ic) {
            callback?.onAttached(this@CampPunchShareView)
        }
    }

    /**
     * Takes its settings either through the chained setters or through the properties.
     */
    class Builder(private val context: Context) {

        var pngBitmap: Bitmap? = null
        /** A camp card is one still picture; it is never swiped through by itself. */
        var autoSwipe: Boolean = false
        var contents: List<Course>? = null
        var day: Int = 0
        var date: String? = null
        var title: String? = null
        var qrCode: Bitmap? = null
        var callback: ShareView.ShareCallback? = null
        private var name: String? = null
        private var avatarUrl: String? = null

        fun setCount(count: Int) = apply { day = count }

        fun setCourses(courses: List<Course>) = apply { contents = courses }

        fun setQrCode(code: Bitmap?) = apply { qrCode = code }

        fun setTitle(title: String?) = apply { this.title = title }

        fun setAccount(name: String?, avatarUrl: String?) = apply { setName(name, avatarUrl) }

        fun setName(name: String?, avatarUrl: String?) {
            this.name = name
            this.avatarUrl = avatarUrl
        }

        fun setCallback(callback: ShareView.ShareCallback?) = apply { this.callback = callback }

        fun build(): CampPunchShareView {
            val view = CampPunchShareView(context)
            pngBitmap?.let { view.topView.setImageBitmap(it) }
            view.titleView.text = title ?: context.getString(R.string.course_camp_punch_title)
            view.dayView.text = context.getString(R.string.course_camp_punch_day, day)
            view.dateView.text = date ?: title
            view.setCourses(contents)
            qrCode?.let { view.qrCodeView.setImageBitmap(it) }
            view.callback = callback
            // Last, because the avatar load reports to the callback.
            view.setAccount(name, avatarUrl)
            return view
        }
    }
}
