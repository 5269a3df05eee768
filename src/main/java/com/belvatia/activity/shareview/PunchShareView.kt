/*
 * Builds a fixed-size share poster that shows a count, a title, an icon, a QR code, the account
 * name with its avatar, and one row per course holding either an exam score or a star rating. The
 * nested Builder gathers every value first, then build() pushes them into the view in a set order
 * that ends with the account. The lambda passed to the avatar image loader tells the stored
 * ShareCallback that this view is attached, and release() drops that callback. The course list
 * sets the heights of its container and of the background, so the poster grows with the number of
 * courses.
 */
package com.belvatia.activity.shareview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.Course
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.shareview.base.BaseShareView
import com.belvatia.activity.shareview.base.Mode
import com.belvatia.activity.shareview.base.ShareView
import com.belvatia.activity.widget.AppendableNumber
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.SubjectLabelTextView
import com.makeramen.roundedimageview.RoundedImageView

class PunchShareView(context: Context) : BaseShareView(context, R.layout.view_punch_share_view) {

    private var backgroundView: ImageView? = null
    private var titleView: TextView? = null
    private var qrCodeView: ImageView? = null
    private var coursesContainer: LinearLayout? = null
    private var accountView: TextView? = null
    private var avatarView: RoundedImageView? = null
    private var countView: TextView? = null
    private var iconView: ImageView? = null

    /**
     * Running height of the course list in pixels. setCourses rebuilds it and uses it to size both
     * the container and the background.
     */
    private var contentHeight = 0

    /**
     * Loaded from assets once per view and applied only to exam score text.
     */
    private val typeface: Typeface = Typeface.createFromAsset(context.assets, "font/FangzhengSimple.ttf")

    /**
     * Must be set before setAccount runs, or the attach notice from the avatar load has no one to
     * reach.
     */
    private var callback: ShareView.ShareCallback? = null

    override fun getMode() = Mode.FIXED

    override fun release() {
        callback = null
    }

    /**
     * Only tv_count_white is kept as countView, so that is the text setCount writes.
     */
    override fun bindViews(view: View) {
        backgroundView = view.findViewById(R.id.iv_background)
        val countFuchsiaView = view.findViewById<TextView>(R.id.tv_count_fuchsia)
        titleView = view.findViewById(R.id.tv_title)
        val countView = view.findViewById<AppendableNumber>(R.id.tv_count)
        qrCodeView = view.findViewById(R.id.iv_qr_code)
        coursesContainer = view.findViewById(R.id.ll_courses_content)
        accountView = view.findViewById(R.id.tv_account)
        avatarView = view.findViewById(R.id.iv_avatar)
        this.countView = view.findViewById(R.id.tv_count_white)
        iconView = view.findViewById(R.id.iv_icon)

        // The config flag picks the black background drawable, and otherwise the default one is
        // used.
        if (ConfigStore.getCampPosterVersionEnabled()) {
            backgroundView?.setBackgroundResource(R.drawable.bg_punch_share_black)
        } else {
            backgroundView?.setBackgroundResource(R.drawable.bg_punch_share)
        }
    }

    fun setCount(count: Int) {
        countView?.text = count.toString()
    }

    /**
     * Null leaves the rows and heights untouched. New rows are appended to whatever the container
     * already holds, while contentHeight restarts from zero.
     */
    fun setCourses(courses: List<Course>?) {
        if (courses == null) return
        contentHeight = 0
        courses.forEach { course ->
            val row = createCourseRow(course)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.bottomMargin = 80
            coursesContainer?.addView(row, params)
            // Measure the row at the fixed width to add up the list height
            row.measure(View.MeasureSpec.makeMeasureSpec(820, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            // Each row adds its measured height plus the same 80 used as its bottom margin. For
            // example, two rows of 100 give 360, and with the 292 added below the total is 652.
            contentHeight += row.measuredHeight + 80
        }
        contentHeight += 292
        coursesContainer?.layoutParams?.height = contentHeight
        // The background is the list height plus a fixed 1164 (716+112+290+46). With the 652 from
        // the example above it becomes 1816.
        backgroundView?.layoutParams?.height = contentHeight + 716 + 112 + 290 + 46
    }

    fun setQrCode(bitmap: Bitmap?) {
        qrCodeView?.setImageBitmap(bitmap)
    }

    fun setTitle(title: String?) {
        titleView?.text = title
    }

    /**
     * A null icon leaves the current image as it is.
     */
    fun setIcon(icon: Int?) {
        if (icon != null) {
            iconView?.setImageResource(icon)
        }
    }

    fun setCallback(callback: ShareView.ShareCallback?) {
        this.callback = callback
    }

    /**
     * The completion lambda reports this view through onAttached. Because build() calls this last,
     * the callback is already stored when the load is started.
     */
    fun setAccount(account: String?, avatarUrl: String?) {
        accountView?.text = account
        XXBImageLoader.instance.displayImageWithCallback(context, avatarUrl,
                avatarView, R.mipmap.default_avatar) {
            callback?.onAttached(this@PunchShareView)
        }
    }

    private fun createCourseRow(course: Course): LinearLayout {
        // The row is inflated against the container for its layout params but not attached.
        // setCourses adds it with its own params.
        val container = LayoutInflater.from(context).inflate(R.layout.view_punch_share_course_item, coursesContainer,
                false) as LinearLayout
        val title = container.findViewById<SubjectLabelTextView>(R.id.tv_title)
        title.setText(course.subject, course.courseName)
        val data = course.subsectionData
        // A null subsectionData counts as not an exam, so it falls to the star branch and shows 0
        // stars.
        if (data?.isExam == true) {
            val score = container.findViewById<TextView>(R.id.tv_score)
            score.typeface = typeface
            // Exam rows show the score followed by 分 in the custom typeface and hide the stars.
            score.text = "${data?.score}分"
            val stars = container.findViewById<ArithmeticStars>(R.id.star)
            stars.visibility = View.GONE
            score.visibility = View.VISIBLE
        } else {
            val stars = container.findViewById<ArithmeticStars>(R.id.star)
            stars.showStars(data?.stars ?: 0)
            stars.visibility = View.VISIBLE
            val score = container.findViewById<TextView>(R.id.tv_score)
            score.visibility = View.GONE
        }
        return container
    }

    class Builder(context: Context) {

        private var count: Int = 0
        private var courses: List<Course>? = null
        private var qrCode: Bitmap? = null
        private var title: String? = null
        private var avatarUrl: String? = null
        private var account: String? = null
        private var icon: Int? = null
        private var callback: ShareView.ShareCallback? = null
        /**
         * Created along with the Builder, so every build() call fills and returns this same
         * instance.
         */
        private val shareView = PunchShareView(context)

        fun setCount(count: Int) = apply {
            this.count = count
        }

        fun setCourses(contents: List<Course>) = apply {
            this.courses = contents
        }

        fun setQrCode(qrCode: Bitmap?) = apply {
            this.qrCode = qrCode
        }

        fun setTitle(title: String?) = apply {
            this.title = title
        }

        fun setIcon(icon: Int?) = apply {
            this.icon = icon
        }

        fun setAccount(account: String?, avatarUrl: String?) = apply {
            this.account = account
            this.avatarUrl = avatarUrl
        }

        fun setCallback(callback: ShareView.ShareCallback?) = apply {
            this.callback = callback
        }

        /**
         * Unset values go through as their defaults: a count of 0, null courses (which skip the
         * list), and a null icon (which keeps the current image).
         */
        fun build(): PunchShareView {
            shareView.setCount(count)
            shareView.setCourses(courses)
            shareView.setQrCode(qrCode)
            shareView.setTitle(title)
            shareView.setIcon(icon)
            shareView.setCallback(callback)
            shareView.setAccount(account, avatarUrl)
            return shareView
        }
    }
}
