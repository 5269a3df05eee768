/*
 * Binds a mixed subject-class list into four row layouts: convert reads the holder's view type and
 * hands the row view and its wrapper to one bind method per layout. Content rows pick an icon and
 * a status area from the content type and score, video rows build a nested list of videos, and
 * camp rows load one image. Taps in the nested video list leave through OnVideoClickListener. A
 * one-time tip on the first video depends on a flag in MmkvPreferences, which bindVideoTip sets
 * the first time it shows the tip.
 */
package com.belvatia.activity.ui.subject.clazz

import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.SubjectClassContentBean
import com.belvatia.activity.data.model.SubjectClassContentWrapper
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.image.base.ImageLoadScaleType
import com.belvatia.activity.widget.ArithmeticStars

/**
 * The listener may be null, in which case video taps are dropped.
 */
class SubjectClassAdapter(contents: List<SubjectClassContentWrapper>, private val listener: OnVideoClickListener?) :
    BaseMultiItemQuickAdapter<SubjectClassContentWrapper, BaseViewHolder>(contents) {

    /**
     * Each key must match a layout registered in init; convert binds only these four, and does
     * nothing for any other view type.
     */
    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_CONTENT = 0
        private const val TYPE_VIDEOS = 2
        private const val TYPE_CAMP = 4
    }

    init {
        addItemType(TYPE_HEADER, R.layout.item_subject_class_header)
        addItemType(TYPE_CONTENT, R.layout.item_subject_class_content)
        addItemType(TYPE_VIDEOS, R.layout.item_subject_class_videos)
        addItemType(TYPE_CAMP, R.layout.item_subject_class_camp)
    }

    private fun bindHeader(view: View, data: SubjectClassContentWrapper?) {
        view.findViewById<TextView>(R.id.contentTitle).text = data?.title
        view.findViewById<TextView>(R.id.pageTitle).text = data?.subTitle
    }

    /**
     * Null data or null content reads as type -1, which gets the default icon and the else branch;
     * every branch sets the visibility of star, examScore and arrow, so a recycled row keeps none
     * of the previous row's visibility state.
     */
    private fun bindContent(view: View, data: SubjectClassContentWrapper?) {
        view.findViewById<TextView>(R.id.name).text = data?.content?.name
        if (!data?.content?.subTitle.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.desc).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.desc).text = data?.content?.subTitle
        } else {
            view.findViewById<TextView>(R.id.desc).visibility = View.GONE
        }
        view.findViewById<ImageView>(R.id.icon).setImageResource(
                when (data?.content?.type ?: -1) {
                    1 -> R.drawable.ic_lesson_cone_new
                    2 -> R.drawable.ic_lesson_icon_type2
                    3 -> R.drawable.ic_lesson_icon_type3
                    4 -> R.drawable.ic_lesson_icon_type4
                    5 -> R.drawable.ic_lesson_icon_type5
                    6 -> R.drawable.ic_lesson_icon_type6
                    7 -> R.drawable.ic_lesson_icon_type7
                    9 -> R.drawable.ic_lesson_icon_type9
                    10 -> R.drawable.ic_lesson_cone_type10
                    else -> R.drawable.ic_lesson_icon
                }
        )
        when (data?.content?.type ?: -1) {
            1, 3, 10 -> {
                view.findViewById<ArithmeticStars>(R.id.star).visibility = View.GONE
                view.findViewById<TextView>(R.id.examScore).visibility = View.GONE
                view.findViewById<ImageView>(R.id.arrow).visibility = View.VISIBLE
                // Only a score of exactly 100 gets the finished arrow; any other value, including
                // null, gets the plain arrow.
                if (data?.content?.score == 100) {
                    view.findViewById<ImageView>(R.id.arrow).setImageResource(R.drawable.ic_arrow_finish)
                } else {
                    view.findViewById<ImageView>(R.id.arrow).setImageResource(R.drawable.ic_arrow)
                }
            }
            2, 4, 6, 9 -> {
                // -1 means no score yet, so the arrow shows instead of stars; a null score is not
                // -1, so it reaches the star branch and is rated as 0.
                if (data?.content?.score == -1) {
                    view.findViewById<ArithmeticStars>(R.id.star).visibility = View.GONE
                    view.findViewById<TextView>(R.id.examScore).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.arrow).visibility = View.VISIBLE
                } else {
                    view.findViewById<ArithmeticStars>(R.id.star).lightStars = ScoreCalculator.getScoreLevel(data?.content?.score ?: 0)
                    view.findViewById<ArithmeticStars>(R.id.star).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.examScore).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.arrow).visibility = View.GONE
                }
            }
            5 -> {
                if (data?.content?.score == -1) {
                    view.findViewById<ArithmeticStars>(R.id.star).visibility = View.GONE
                    view.findViewById<TextView>(R.id.examScore).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.arrow).visibility = View.VISIBLE
                } else {
                    // Same layout as the branch above, but the star count comes from getStarLevel
                    // rather than getScoreLevel.
                    view.findViewById<ArithmeticStars>(R.id.star).lightStars = ScoreCalculator.getStarLevel(data?.content?.score ?: 0)
                    view.findViewById<ArithmeticStars>(R.id.star).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.examScore).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.arrow).visibility = View.GONE
                }
            }
            7 -> {
                if (data?.content?.score == -1) {
                    view.findViewById<TextView>(R.id.examScore).visibility = View.GONE
                    view.findViewById<ArithmeticStars>(R.id.star).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.arrow).visibility = View.VISIBLE
                } else {
                    // Example: score 85 gives text "85", the span covers indices 0 to 2, so "85"
                    // is drawn at 1.6 times size and the trailing unit character stays normal.
                    val score = data?.content?.score ?: 0
                    val text = "$score"
                    // Enlarge the number, keep the unit at normal size
                    val spannableString = SpannableString("${text}分")
                    spannableString.setSpan(RelativeSizeSpan(1.6F), 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    view.findViewById<TextView>(R.id.examScore).text = spannableString
                    view.findViewById<TextView>(R.id.examScore).visibility = View.VISIBLE
                    view.findViewById<ArithmeticStars>(R.id.star).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.arrow).visibility = View.GONE
                }
            }
            else -> {
                // The arrow image is reset here because a recycled row may still show the finished
                // arrow.
                view.findViewById<ArithmeticStars>(R.id.star).visibility = View.GONE
                view.findViewById<TextView>(R.id.examScore).visibility = View.GONE
                view.findViewById<ImageView>(R.id.arrow).setImageResource(R.drawable.ic_arrow)
                view.findViewById<ImageView>(R.id.arrow).visibility = View.VISIBLE
            }
        }
    }

    private fun bindVideos(view: View, data: SubjectClassContentWrapper?) {
        if (data == null) return
        // The tip is due only when the first video is flagged as first and the stored flag is
        // still false; bindVideoTip sets that flag when it shows the tip, so later binds find it
        // set and hide the tip.
        var firstVideo = (data?.videos?.firstOrNull()?.isFirstVideo == true)
        firstVideo = firstVideo && !MmkvPreferences.isSubjectClassVideoExperiences
        // Only non-VIP users see the free tag and the tip.
        if (!AppLike.instance.isVip) {
            view.findViewById<TextView>(R.id.freeTag).visibility = View.VISIBLE
            bindVideoTip(view.findViewById(R.id.videoTip), firstVideo)
            data?.videos?.firstOrNull()?.also {
                // A null count or a count of 3 shows the fixed label; any other value, e.g. 2, is
                // shown in the label with the remaining count.
                if (it.videoTimes == null || it.videoTimes == 3) {
                    view.findViewById<TextView>(R.id.freeTag).text = "免费体验"
                } else {
                    view.findViewById<TextView>(R.id.freeTag).text = "剩余免费体验次数：${it.videoTimes}次"
                }
            }
        } else {
            view.findViewById<TextView>(R.id.freeTag).visibility = View.GONE
        }
        // Each bind builds a fresh layout manager and video adapter for the nested list.
        data?.videos?.also {
            view.findViewById<RecyclerView>(R.id.videosRv).layoutManager = LinearLayoutManager(view.context)
            val videoAdapter = SubjectClassVideoAdapter(it)
            videoAdapter.setOnItemClickListener { _, _, position ->
                videoAdapter.getItem(position)?.also {
                    // The listener gets the tapped video's own lock flag together with its
                    // content.
                    listener?.onVideoClick(it.videolocked, it)
                }
            }
            view.findViewById<RecyclerView>(R.id.videosRv).adapter = videoAdapter
            // Keeps this inner list from taking part in nested scrolling with the outer list.
            view.findViewById<RecyclerView>(R.id.videosRv).isNestedScrollingEnabled = false
        }
    }

    private fun bindCamp(view: View, data: SubjectClassContentWrapper?) {
        // Only the first camp image is loaded, stretched with FIT_XY; with no images nothing is
        // loaded.
        data?.camp?.images?.firstOrNull()?.also {
            XXBImageLoader.instance.displayImage(view.context, it.image, view.findViewById<ImageView>(R.id.campIv), ImageLoadScaleType.TYPE_FIT_XY)
        }
    }

    /**
     * Showing the tip also writes the preference, which is what hides it on later binds; a tap
     * hides it at once.
     */
    private fun bindVideoTip(view: ImageView, show: Boolean) {
        if (show) {
            view.visibility = View.VISIBLE
            view.setOnClickListener {
                view.visibility = View.GONE
            }
            MmkvPreferences.isSubjectClassVideoExperiences = true
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * Dispatch is by the holder's view type, not by the wrapper's fields.
     */
    override fun convert(helper: BaseViewHolder, data: SubjectClassContentWrapper?) {
        val view = helper.itemView

        when (helper.itemViewType) {
            TYPE_HEADER -> {
                bindHeader(view, data)
            }
            TYPE_CONTENT -> {
                bindContent(view, data)
            }
            TYPE_VIDEOS -> {
                bindVideos(view, data)
            }
            TYPE_CAMP -> {
                bindCamp(view, data)
            }
        }
    }

    /**
     * Implemented by the host to receive taps on nested video rows.
     */
    interface OnVideoClickListener {
        fun onVideoClick(videoLocked: Boolean, content: SubjectClassContentBean.Content)
    }

}
