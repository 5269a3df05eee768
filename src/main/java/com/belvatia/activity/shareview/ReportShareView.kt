/*
 * Fills a fixed-mode share card with a course report: user name and avatar, date, course text,
 * overall score and stars, a per-section score list and a QR code. The Builder stores every value
 * and in build pushes them into the view in a set order, ending with setUser. The avatar load in
 * setUser reports to the stored ILoadCallback with prepared or failed. The section list is shown
 * through a FlexibleGridView adapter that inflates one row per item and fills its labels by item
 * type.
 */
package com.belvatia.activity.shareview

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubclassContentBean
import com.belvatia.activity.data.source.ClassScoreCalculator
import com.belvatia.activity.image.ImageLoader
import com.belvatia.activity.shareview.base.BaseShareView
import com.belvatia.activity.shareview.base.IShareView
import com.belvatia.activity.shareview.base.Mode
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.FlexibleGridView
import com.belvatia.activity.widget.ResultStarLayout

class ReportShareView(context: Context) : BaseShareView(context, R.layout.layout_report_share_view) {

    private var userAvatar: ImageView? = null
    private var userName: TextView? = null
    private var resultStarLayout: ResultStarLayout? = null
    private var video: LinearLayout? = null
    private var fgvScoreInfo: FlexibleGridView? = null
    private var dateTv: TextView? = null
    private var content: TextView? = null
    private var qrCode: ImageView? = null

    /**
     * Set by setCallback and read by the avatar load in setUser when it finishes; if it is null
     * there, the result is dropped.
     */
    private var mCallback: IShareView.ILoadCallback? = null

    /**
     * Each lookup is cast with as, so a missing id or a view of another type throws instead of
     * leaving the field null.
     */
    override fun bindViews(view: View) {
        userAvatar = view.findViewById<View>(R.id.mIvUserAvatar) as ImageView
        userName = view.findViewById<View>(R.id.mTvUserName) as TextView
        resultStarLayout = view.findViewById<View>(R.id.mCourseStarLayout) as ResultStarLayout
        video = view.findViewById<View>(R.id.ll_video) as LinearLayout
        fgvScoreInfo = view.findViewById<View>(R.id.fgv_score_info) as FlexibleGridView
        dateTv = view.findViewById<View>(R.id.tv_date) as TextView
        content = view.findViewById<View>(R.id.mContent) as TextView
        qrCode = view.findViewById<View>(R.id.iv_qr_code) as ImageView
    }

    override fun getMode(): Mode {
        return Mode.FIXED
    }

    /**
     * The three numbers are passed as format arguments to share_date_text; the Builder defaults
     * them to 0 when its setDate is not called.
     */
    fun setDate(year: Int, month: Int, day: Int) {
        dateTv?.text = context.getString(R.string.share_date_text, year, month, day)
    }

    fun setQRCode(code: Bitmap?) {
        if (code != null) {
            qrCode?.setImageBitmap(code)
        }
    }

    /**
     * The name is set at once, but readiness is signalled only by the avatar load's result,
     * through prepared or failed on the callback.
     */
    fun setUser(avatar: String?, name: String?) {
        userName?.text = name
        ImageLoader.loadAvatarWithCallback(context, userAvatar, avatar, object : ImageLoader.ILoadedCallback {

            override fun onLoadSuccess() {
                mCallback?.prepared(this@ReportShareView)
            }

            override fun onLoadFailed() {
                mCallback?.failed()
            }
        })
    }

    fun setCourseInfo(courseName: String?) {
        content!!.text = context.getString(R.string.share_report_content, courseName)
    }

    /**
     * hasVideo both toggles the video row and drops the list's first item from the grid; for
     * example, five items with video show four rows. A null or empty list returns early, after the
     * stars and video row are set, and leaves the grid's visibility as in the layout.
     */
    fun setScoreInfo(showScore: Boolean, score: Int, star: Int, list: List<SubclassContentBean>?, hasVideo: Boolean) {
        resultStarLayout?.setupForShareView(showScore, score, star)
        if (hasVideo) {
            video?.visibility = View.VISIBLE
        } else {
            video?.visibility = View.GONE
        }
        if (list == null || list.isNullOrEmpty()) return
        val items = ArrayList<SubclassContentBean>()
        if (hasVideo) {
            items.addAll(list.subList(1, list.size))
        } else {
            items.addAll(list)
        }
        fgvScoreInfo?.visibility = View.VISIBLE
        fgvScoreInfo?.columnCount = 1
        fgvScoreInfo?.style = 0
        // The adapter reads items, a new list filled above, so later changes to the caller's list
        // do not reach the rows.
        fgvScoreInfo?.adapter = object : FlexibleGridView.FlexibleGridViewAdapter {

            private var count = 0

            override fun setCount(count: Int) {
                this.count = count
            }

            override fun getCount(): Int {
                return items.size
            }

            override fun getView(viewGroup: ViewGroup): View {
                return LayoutInflater.from(context).inflate(R.layout.layout_course_report_score_info_item, null)

            }

            // Labels depend on item.type. Types 1, 2 and 3 each use their own count and unit
            // wording, and 4 and 6 share one wording. Type 5 shows the average score in the second
            // label, and 7 also hides the star widget. Any other type leaves both count labels as
            // inflated.
            override fun bindView(view: View, position: Int) {
                val item = items[position]
                view.findViewById<TextView>(R.id.tv_topic_type).text = item.typeString
                view.findViewById<TextView>(R.id.tv_action).visibility = View.GONE
                when (item.type) {
                    1 -> {
                        view.findViewById<TextView>(R.id.tv_topic_count).text = "共${item.count}个字"
                        view.findViewById<TextView>(R.id.tv_topic_right_count).text = "，答对${item.correctNum}字"
                    }
                    2 -> {
                        view.findViewById<TextView>(R.id.tv_topic_count).text = "限时${item.arithmeticTime}秒"
                        view.findViewById<TextView>(R.id.tv_topic_right_count).text = "，答对${item.correctNum}题"
                    }
                    3 -> {
                        view.findViewById<TextView>(R.id.tv_topic_count).text = "共${item.count}个词"
                        view.findViewById<TextView>(R.id.tv_topic_right_count).text = "，答对${item.correctNum}词"
                    }
                    4, 6 -> {
                        view.findViewById<TextView>(R.id.tv_topic_count).text = "共${item.count}道题"
                        view.findViewById<TextView>(R.id.tv_topic_right_count).text = "，答对${item.correctNum}道"
                    }
                    5 -> {
                        view.findViewById<TextView>(R.id.tv_topic_count).text = "共${item.count}道题"
                        view.findViewById<TextView>(R.id.tv_topic_right_count).text = "，平均成绩${item.score}分"
                    }
                    7 -> {
                        view.findViewById<ArithmeticStars>(R.id.star).visibility = View.GONE
                        view.findViewById<TextView>(R.id.tv_topic_count).text = "共${item.count}道题"
                        view.findViewById<TextView>(R.id.tv_topic_right_count).text = "，答对${item.correctNum}道"
                    }

                }
                // A correctNum of -1 hides the second label, even for type 5, where that label
                // shows the score rather than the correct count.
                val hasLog = item.correctNum != -1
                view.findViewById<TextView>(R.id.tv_topic_right_count).visibility = if (hasLog) View.VISIBLE else View.GONE

                // Stars come from the item's score through ClassScoreCalculator, and they are set
                // even when type 7 has hidden the star view.
                view.findViewById<ArithmeticStars>(R.id.star).lightStars(ClassScoreCalculator.calculateStar(item.score))
            }

        }

    }

    fun setCallback(callback: IShareView.ILoadCallback?) {
        mCallback = callback
    }

    class Builder(private val mContext: Context) {

        private val shareView = ReportShareView(mContext)
        private var year: Int = 0
        private var month: Int = 0
        private var day: Int = 0
        private var showVideo: Boolean = false
        private var showScore: Boolean = false
        private var score: Int = 0
        private var star: Int = 0
        private var avatarUrl: String? = null
        private var userName: String? = null
        private var courseName: String? = null
        private var contents: List<SubclassContentBean>? = null
        private var code: Bitmap? = null
        private var callback: IShareView.ILoadCallback? = null

        fun setDate(year: Int, month: Int, day: Int): Builder {
            this.year = year
            this.month = month
            this.day = day
            return this
        }

        fun setCourseInfo(courseName: String): Builder {
            this.courseName = courseName
            return this
        }

        /**
         * The argument order differs from the view's setScoreInfo: showVideo comes first here, and
         * build passes it last, as hasVideo.
         */
        fun setScoreInfo(showVideo: Boolean, showScore: Boolean, score: Int, star: Int, list: List<SubclassContentBean>): Builder {
            this.showVideo = showVideo
            this.showScore = showScore
            this.score = score
            this.star = star
            this.contents = list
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
         * setCallback runs before setUser so that the callback is already stored when the avatar
         * load reports. Swapping them could lose the prepared or failed call.
         */
        fun build(): ReportShareView {
            shareView.setDate(year, month, day)
            shareView.setCourseInfo(courseName)
            shareView.setScoreInfo(showScore, score, star, contents, showVideo)
            shareView.setQRCode(code)
            shareView.setCallback(callback)
            shareView.setUser(avatarUrl, userName)
            return shareView
        }

    }

}
